package com.im.hide.utils

import com.google.gson.JsonParser
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent

/**
 * Rebuilds incoming special messages (call records, group invitations, gift requests, order-inverted messages)
 * as the copy the chat stores: same id, time, sides and extras, the content rebuilt from its JSON.
 */
object CustomMessageParser {
    fun validateJson(json: String?): Boolean {
        if (json.isNullOrBlank()) return false
        return try {
            JsonParser.parseString(json).isJsonObject
        } catch (e: Exception) {
            false
        }
    }

    fun buildDatingMessage(message: Message, json: String): Message = copy(message, InviteDatingContent(json))

    fun buildInviteInGroupMessage(message: Message, json: String): Message = copy(message, InviteInGroupContent(json))

    fun buildAskGiftMessage(message: Message, data: String): Message = copy(message, AskGiftMessageContent(data))

    fun buildOrderMessage(message: Message): Message = copy(message, message.content)

    private fun copy(message: Message, content: Content?): Message = Message().apply {
        uuid = message.uuid
        timestamp = message.timestamp
        sender = message.sender
        receiver = message.receiver
        state = message.state
        appExtra = message.appExtra
        kvExtra = message.kvExtra
        pushContent = message.pushContent
        this.content = content
    }
}
