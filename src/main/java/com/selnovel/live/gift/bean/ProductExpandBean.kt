/*
 * Mutable product extras: source currency, display maps, discount and first-charge gift.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * Plain class, so equality is by identity; skipping desc or levelIcon requires named arguments
 * afterwards.
 */
@ProguardKeepClass
class ProductExpandBean
    (
    var srcCurrencySymbol:String,//原始币种符号
    var imgUrl:String,//后台带过来的 币种图片
    var discount:Int,//打折
    var currencyCode:String,//原始币种code
    var firstCharge:Boolean,//首充
    var desc:String ? = "",
    var originalAmount:Long,
    var  levelIcon:String? = "" ,
    var  localCurrencyDisplay:Map<String,String>?,//国家币种code,国家币种符号,国家
    var isRearDisplayCurrency:Boolean = false,//币种符号是否后置
    var displayOriginalPrice:Map<String,String>?,
    var originalGift:Long,//首充 要赠送的金币
    var currencyUnitDisplay:Int
)
