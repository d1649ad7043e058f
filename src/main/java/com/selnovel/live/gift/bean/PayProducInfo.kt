/*
 * Immutable bundle of revenue SDK ProductInfo items with pay channel, method and icon strings.
 */
package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import java.util.ArrayList
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class PayProducInfo (
    val list:ArrayList<ProductInfo>,
    val payChannel:String,
    val payMethod:String ,
    val payIcon:String
)
