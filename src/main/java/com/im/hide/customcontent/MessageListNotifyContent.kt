package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.im.hide.model.MessageListNotifyInfo
import tv.athena.annotation.ProguardKeepClass

/**
 * A state notice of the conversation list (friend requests and their outcome).
 */
@ProguardKeepClass
class MessageListNotifyContent(val json: String) : Content() {
    val data: MessageListNotifyInfo? = parseJson(json)

    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600007, MessageListNotifyContent::class.java, { it.json }, { MessageListNotifyContent(it) }))
        }
    }
}
