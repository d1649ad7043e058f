package com.selnovel.live.gift.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * H5pay开关配置
 */
@Keep
data class H5PayConfigBean(
    /**
     *  true：h5充值入口显示在首页 false：h5充值入口显示在设置 | 我的充值 或者不附带
     */
    @SerializedName("show")
    var isShowEntrance: Boolean = false,

    /**
     *  已付费匹配频道可展示时长
     */
    var paidMatchDurationSeconds: Long = Long.MAX_VALUE,

    /**
     *  免费匹配频道可展示时长
     */
    var freeMatchDurationSeconds: Long = Long.MAX_VALUE,
    /**
     *  私信展示时长
     */
    var privateDurationSeconds: Long = Long.MAX_VALUE,
    /**
     *  true：余额不足弹窗展示倒计时 false：余额不足弹窗不展示倒计时
     */
    var lackOfBalanceCountdown: Boolean = false,
    /**
     *  同一支付通道用户取消支付超过该值拉起其他支付通道,没有可用支付通道就拉起h5充值
     */
    var payCancelTimes: Int = Int.MAX_VALUE,
    /**
     *  同一支付通道用户支付失败次数超过该值时拉起其他支付通道,没有可用支付通道就拉起h5充值
     */
    var payFailedTimes: Int = Int.MAX_VALUE,
    /**
     * 摄像头入口：true：同一支付通道用户取消支付超过该值拉起其他支付通道 false：同一支付通道用户取消支付不超过该值也不拉起其他支付通道
     */
    var liveCamPay: Boolean = false,
    /**
     * 私信是否支持展示：true：私信在频道内可展示 false：私信在频道内不可展示
     */
    var privateInvitePay: Boolean = false,
    /**
     * h5充值页tipsBar是否过滤掉不展示，true：tipsBar 可展示 false：tipsBar不展示
     */
    var showOnChargePage: Boolean = false,
    /**
     * 支付宝跳转地址1：默认浏览器 2：默认chrome
     */
    var jumpType:Int = 1,

    var halfDlgForH5Pay:Boolean = false,
)
