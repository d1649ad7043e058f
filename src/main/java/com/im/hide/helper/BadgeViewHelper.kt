package com.im.hide.helper

import com.dorvarex.callme.framework.util.BasicConfig
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.service.ChatStoreService

/**
 * Keeps the message tab's badge count (read by the home tabs from BasicConfig.retryCount) equal to the unread total.
 */
object BadgeViewHelper : ChatStoreService.ChatListener {
    fun init() {
        HMR.getService(ChatStoreService::class.java)?.addChatListener(this)
    }

    private fun update() {
        BasicConfig.retryCount = HMR.getService(ChatStoreService::class.java)?.chats?.sumOf { it.unreadNum }?.toInt() ?: 0
    }

    override fun afterCreatingChat(chat: Chat?) = update()

    override fun beforeRemovingChat(chat: Chat?) {
        BasicConfig.retryCount = maxOf(0, BasicConfig.retryCount - (chat?.unreadNum ?: 0L).toInt())
    }

    override fun afterUpdateChat(chat: Chat?) = update()

    override fun afterUpdateChats(chats: MutableList<Chat>?) = update()
}
