package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/** 撤销H5支付入口
 * @param msgId 消息id
 */
@ProguardKeepClass
data class CustomRevokeH5PayEntranceInfo(
    val msgId: String?
)
