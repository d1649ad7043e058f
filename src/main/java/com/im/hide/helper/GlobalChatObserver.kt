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
    var totalUnread = 0L
        private set

    fun init() {
        HMR.getService(ChatStoreService::class.java)?.addChatListener(this)
    }

    private fun recount() {
        val total = HMR.getService(ChatStoreService::class.java)?.chats?.sumOf { it.unreadNum } ?: 0L
        if (total != totalUnread) {
            totalUnread = total
            ComponentRegistry.postMessage(UnreadCountMessage(total.toInt()))
        }
    }

    override fun afterCreatingChat(chat: Chat?) = recount()

    override fun beforeRemovingChat(chat: Chat?) {
        val removed = chat?.unreadNum ?: 0L
        if (removed > 0) {
            totalUnread -= removed
            ComponentRegistry.postMessage(UnreadCountMessage(totalUnread.toInt()))
        }
    }

    override fun afterUpdateChat(chat: Chat?) = recount()

    override fun afterUpdateChats(chats: MutableList<Chat>?) = recount()
}
