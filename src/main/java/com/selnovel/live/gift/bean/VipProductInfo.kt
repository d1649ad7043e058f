/*
 * Pairs a ProductInfo with nullable VIP display fields such as time, description, prices and VIP
 * type; freeDays is private and cannot be read from outside.
 */
package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

class VipProductInfo(
    val time: String?,
    val desc: String?,
    val productInfo: ProductInfo,
    private val freeDays: String?,
    val pricePerWeek: String?,
    val vipType: Int?,
    val priceTotal: String?
)
