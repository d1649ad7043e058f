package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * @Description: 批量消息发送的bean
 */
@ProguardKeepClass
data class BatchMsgBean(
    var messages: ArrayList<MsgInfoDTO>,//消息体
    var times: Int, //发送次数
    var batchType: Int,

)
