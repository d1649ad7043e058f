package com.im.hide.customcontent

import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.hide.model.InviteInGroupMessageInfo
import tv.athena.annotation.ProguardKeepClass

/**
 * An invitation into a group (party room).
 */
@ProguardKeepClass
class InviteInGroupContent(val json: String) : Content() {
    private val info: InviteInGroupMessageInfo? = parseJson(json)

    val groupId: Long get() = info?.groupId ?: 0L

    fun isMeSend(message: Message): Boolean = isMeSendByOrder(message, info?.normalOrder)

    companion object {
        fun register() {
            registerCodec(JsonContentCodec(600002, InviteInGroupContent::class.java, { it.json }, { InviteInGroupContent(it) }))
        }
    }
}
