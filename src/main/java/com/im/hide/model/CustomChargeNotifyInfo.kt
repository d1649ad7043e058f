package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * 收到充值成功的通知
 *
 * @param uid 扣费uid
 * @param nickName 扣费昵称
 * @param amount 充值钻石数
 *
 */
@ProguardKeepClass
data class CustomChargeNotifyInfo(
    val uid: Long,
    val nickName: String?,
    val amount: Long
)
