/*
 * Gives ChatStoreService.MessageListener empty bodies for removing, clearing, adding and updating
 * messages, so an implementation overrides only the callbacks it needs; every parameter may be
 * null.
 */
package com.im.hide.impl

import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.service.ChatStoreService

interface EmptyChatStoreMessageListener : ChatStoreService.MessageListener {
    override fun beforeRemovingMessages(
        chat: Chat?,
        messages: MutableList<Message>?
    ) {

    }

    override fun afterClearMessages(chat: Chat?) {

    }

    override fun afterAddingMessage(chat: Chat?, message: Message?) {

    }

    override fun afterUpdateMessage(chat: Chat?, message: Message?) {

    }
}
