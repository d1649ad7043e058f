package com.im.hide.helper

import com.im.hide.model.ImBusinessBanEvent
import java.util.Collections

/**
 * The users banned by global IM ban events; their messages are kept out of the store.
 */
object BanHelper {
    private val banned: MutableSet<Long> = Collections.synchronizedSet(HashSet())

    fun isBannedUser(message: com.hummer.im.model.chat.Message): Boolean {
        val sender = message.sender ?: return false
        return banned.contains(sender.id)
    }

    fun handleBanEvent(event: ImBusinessBanEvent) {
        val uids = event.data?.map { it.uid } ?: return
        when (event.businessType) {
            ImBusinessBanEvent.BAN -> banned.addAll(uids)
            ImBusinessBanEvent.UNBAN -> banned.removeAll(uids)
        }
    }
}
