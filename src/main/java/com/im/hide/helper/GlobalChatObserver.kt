package com.im.hide.helper

import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.service.ChatStoreService
import com.im.api.message.UnreadCountMessage
import tv.athena.core.sly.ComponentRegistry

/**
 * Watches all chats and posts the total unread count (UnreadCountMessage) whenever it changes.
 */
object GlobalChatObserver : ChatStoreService.ChatListener {
    @Volatile
    var totalUnread = 0
        private set

    fun init() {
        HMR.getService(ChatStoreService::class.java)?.addChatListener(this)
    }

    private fun recount() {
        val total = HMR.getService(ChatStoreService::class.java)?.chats?.sumOf { it.unreadNum } ?: 0
        if (total != totalUnread) {
            totalUnread = total
            ComponentRegistry.postMessage(UnreadCountMessage(total))
        }
    }

    override fun afterCreatingChat(chat: Chat?) = recount()

    override fun beforeRemovingChat(chat: Chat?) {
        val removed = chat?.unreadNum ?: 0
        if (removed > 0) {
            totalUnread -= removed
            ComponentRegistry.postMessage(UnreadCountMessage(totalUnread))
        }
    }

    override fun afterUpdateChat(chat: Chat?) = recount()

    override fun afterUpdateChats(chats: MutableList<Chat>?) = recount()
}
