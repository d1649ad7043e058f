package com.im.hide.model

import java.io.Serializable

import tv.athena.annotation.ProguardKeepClass

/**
 * 批量广播引导消息发送的剩余次数返回模型
 */
@ProguardKeepClass
data class RemainBatchSendTimesVO(
    var times: Long,
    var batchType: Int
) : Serializable
