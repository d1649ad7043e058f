/*
 * Immutable record of one charge: order id, amount, product id and currency.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ChargeMessageExpand(
    val orderId: String, //订单号
    val chargeAmount: Float, //充值金额
    val product_id: String, //商品ID
    val currency: String, //充值金额的货币类型
)
