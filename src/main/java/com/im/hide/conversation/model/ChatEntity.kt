package com.im.hide.conversation.model

import com.hummer.im.model.Chat

/**
 * @className：ChatEntity
 * @description：Chat扩展对象
 **/

class ChatEntity(val chat: Chat, val type: Int)
