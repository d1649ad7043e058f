package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * 聊天列表tab数据
 */
@ProguardKeepClass
data class ChatTabTittleBean(
    val tabId: String,
    val name: String
)
