/*
 * Gives ChatService.MessageListener empty send and receive callbacks, so an implementer only has
 * to write onRevokeMessage, the one member left abstract here.
 */
package com.im.hide.impl

import com.hummer.im.model.chat.Message
import com.hummer.im.service.ChatService

interface EmptyChatMsgListener : ChatService.MessageListener {
    override fun beforeSendingMessage(message: Message) {}

    override fun afterSendingMessage(message: Message) {}

    override fun beforeReceivingMessage(message: Message) {}

    override fun afterReceivingMessage(message: Message) {}

    override fun onRevokeMessage(message: Message)
}
