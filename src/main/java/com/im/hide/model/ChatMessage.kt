package com.im.hide.model

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.hummer.im.model.chat.Message
import tv.athena.annotation.ProguardKeepClass

/**
 * 聊天会话出界面信息
 */
@ProguardKeepClass
data class ChatMessage(
    val message: Message,//聊天消息
    val userInfo: UserInfo
)
