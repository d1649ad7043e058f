/*
 * Holds one charge option: coin amount, price, discount text, bonus coins, display texts, extra
 * items and the payment ProductInfo. Fields are nullable and mostly start unset; the coin counts
 * start at zero.
 */
package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class BlackFridayCashBean {
    var chargeConfigId: Long? = null


    /**卖的老板币*/
    var coin: Int? = 0

    /**老币数 = 老板币数*/
    var oldCoin: Int? = 0


    /**原价*/
    var price: Double? = null
    /**折扣*/
    var discount: String? = null
    /**额外送的老板币*/
    var sendCoin: Int? = 0
    var desc: String? = null
    var icon: String? = null
    var extraItems: List<BlackFridayExtraInfo>? = null
    var productInfo: ProductInfo? = null
    var currencySymbol: String? = null
}
