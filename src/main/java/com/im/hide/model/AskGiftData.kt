package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * @des  索要礼物消息
 */

@ProguardKeepClass
data class AskGiftData(
    val toUid: Long,
    val propsId: Int,//礼物id
    val normalOrder:Boolean? = null
)
