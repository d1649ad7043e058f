package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.hide.model.InviteDatingMessageInfo
import tv.athena.annotation.ProguardKeepClass

/**
 * A video-call record in the chat (cancelled, unanswered, or its duration in seconds as text).
 */
@ProguardKeepClass
class InviteDatingContent(val json: String) : Content() {
    private val info: InviteDatingMessageInfo? = parseJson(json)

    val text: String? get() = info?.content
    val isCancel: Boolean get() = info?.msgType == InviteDatingMessageInfo.INVITE_CANCEL
    val isNoAnswer: Boolean get() = info?.msgType == InviteDatingMessageInfo.INVITE_NO_ANSWER

    fun isMeSend(message: Message): Boolean = isMeSendByOrder(message, info?.normalOrder)

    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600001, InviteDatingContent::class.java, { it.json }, { InviteDatingContent(it) }))
        }
    }
}
