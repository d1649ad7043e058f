/*
 * Mutable task entry with its target number, display unit and status.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson fills content and iconUrl from JSON keys text and icon.
 */
@Keep
data class RechargeAccumulateBean(
    var id:Int,//组id
    var title:String,//标题
    @SerializedName("text")
    var content:String,//内容
    @SerializedName("icon")
    var iconUrl:String,//图标
    var type:String,// 类型
    var num:Int,//任务达标数
    var showUnit:String,
    var showNum:Double,
    var status:Int//状态
)
