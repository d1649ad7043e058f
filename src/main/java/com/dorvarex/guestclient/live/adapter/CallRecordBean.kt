package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.google.gson.annotations.SerializedName

/**
 * @description: 通话记录item实体类
 */
@Keep
data class CallRecordBean(
    val uid: Long,
    //表示他的上次通话对方(谁的uid就是指的哪个用户的)
    val peerUid: Long,
    //表示的是本次的主播uid
    @SerializedName("owUid")
    val anchorUid: Long,
    //表示的是本次的通话类型
    @SerializedName("opType")
    val callType: Int,
    //表示本次通话的开始时间
    @SerializedName("startTime")
    val startTime: Long,
    //表示通话结束时间
    @SerializedName("endTime")
    val endTime: Long,
    // 昵称
    val nickName: String?,
    // 头像
    val avatar: String?,
    var remark: String?,
    var isEmptyData: Boolean,

    var age: Int = 0,
    var sex: Int = 0,
    //在线状态
    @SerializedName("status")
    var state: Int? = null,
    @SerializedName("vip")
    var hasBuyVip: Boolean = false,  //用户是否购买平台会员
    var balance: Long = 0,  //用户余额

    var onlineTime: Long,//在线时长
    var regionIcon: String? = null, //地域 国旗图标
    var region: String? = null,  //国籍

    var type: Byte? = null,
    var mBonusTipsBean: BonusTipsBean? = null,

    @SerializedName("coinLv")
    var coinLv: Int? = 0
)
