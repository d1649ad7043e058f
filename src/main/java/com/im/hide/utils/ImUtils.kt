/*
 * Seeds two local chats for fixed "dating-notify" sessions and reads a list of special uids that
 * decides which accounts count as official. ensureChats creates each chat through ChatStoreService
 * only when getChat finds none, then immediately updates the new chat with a timestamp close to
 * Long.MAX_VALUE. The uid list comes from multi-process shared preferences as JSON and is cached
 * in memory after the first successful read. isTopIMUid, isOfficial and officialChecker all answer
 * membership questions from that list.
 */
package com.im.hide.utils

import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.id.AppSession
import com.hummer.im.service.ChatStoreService
import java.util.concurrent.CopyOnWriteArrayList

object ImUtils {
    /**
     * Stays null while the preference is empty, so each call rereads it until a value appears;
     * after that, later preference changes are not seen.
     */
    private var topUidList: CopyOnWriteArrayList<Long>? = null
    private val gson: Gson by lazy { Gson() }

    fun ensureChats() {
        ensureChats(HMR.getService(ChatStoreService::class.java))
    }

    private fun ensureChats(chatStorageService: ChatStoreService) {
        // Chats are seeded only when logging is disabled.
        if (!BasicConfig.instance.isLoggingEnabled) {
            insertMyManagerChat(chatStorageService)
            insertAnchorsChat(chatStorageService)
        }
    }

    private fun insertMyManagerChat(chatStorageService: ChatStoreService) {
        val sessionId = AppSession("dating-notify", 100010L)
        FrameworkLog.logWarning("ChatHelper", "insertMyManagerChat")
        // Creates the chat only if the store has none for this session, so repeated ensureChats
        // calls leave an existing chat alone.
        if (chatStorageService.getChat(sessionId) == null) {
            FrameworkLog.logWarning("ChatHelper", "insertMyManagerChat1")
            chatStorageService.createChat(sessionId, object : HMR.CompletionArg<Chat> {
                override fun onSuccess(arg: Chat) {
                    FrameworkLog.logWarning(
                        "ChatHelper",
                        "insertMyManagerChat createChat onSuccess arg = $arg"
                    )
                    // Sets a timestamp one below the value insertAnchorsChat uses.
                    arg.timestamp = Long.MAX_VALUE - 501

                    // The update callbacks are empty, so an update failure is not logged.
                    chatStorageService.updateChat(arg, object : HMR.Completion {
                        override fun onSuccess() {
                        }

                        override fun onFailed(err: com.hummer.im.Error?) {
                        }

                    })
                }

                override fun onFailed(err: com.hummer.im.Error) {
                    FrameworkLog.logWarning(
                        "ChatHelper",
                        "insertMyManagerChat createChat onFailed err = $err"
                    )
                }

            })
        }
    }
    /**
     * Same flow as insertMyManagerChat for the other session id, with a timestamp of
     * Long.MAX_VALUE - 500.
     */
    private fun insertAnchorsChat(chatStorageService: ChatStoreService) {
        val sessionId = AppSession("dating-notify", 100009L)
        FrameworkLog.logWarning("ChatHelper", "insertAnchorsChat")
        if (chatStorageService.getChat(sessionId) == null) {
            FrameworkLog.logWarning("ChatHelper", "insertAnchorsChat1")
            chatStorageService.createChat(sessionId, object : HMR.CompletionArg<Chat> {
                override fun onSuccess(arg: Chat) {
                    FrameworkLog.logWarning(
                        "ChatHelper",
                        "insertAnchorsChat createChat onSuccess arg = $arg"
                    )
                    arg.timestamp = Long.MAX_VALUE - 500

                    chatStorageService.updateChat(arg, object : HMR.Completion {
                        override fun onSuccess() {
                        }

                        override fun onFailed(err: com.hummer.im.Error?) {
                        }

                    })
                }

                override fun onFailed(err: com.hummer.im.Error) {
                    FrameworkLog.logWarning(
                        "ChatHelper",
                        "insertAnchorsChat createChat onFailed err = $err"
                    )
                }

            })
        }
    }
    /**
     * A stored value of "[1,2]" becomes a cached list [1, 2]; callers get the cached list instance
     * itself.
     */
    fun getTopIMUidList(): CopyOnWriteArrayList<Long>? {
        if (topUidList != null) {
            return topUidList
        }
        val uidJsonStr = MultiProcessSharedPref.getInstance().getString("im_top_special_uid_list", null)
        FrameworkLog.logWarning("ChatHelper", "getTopIMUidList uidJsonStr $uidJsonStr")
        if (!TextUtils.isEmpty(uidJsonStr)) {
            val uidListType =
                object : TypeToken<CopyOnWriteArrayList<Long>>() {}.type
            topUidList = gson.fromJson(uidJsonStr, uidListType)
        }
        return topUidList
    }
    fun isTopIMUid(uid: Long): Boolean {
        // Returns false when no list has been stored.
        return getTopIMUidList()?.contains(uid) ?: false
    }

    /** Official accounts are the special uids pinned on top of the conversation list. */
    fun isOfficial(uid: Long): Boolean = isTopIMUid(uid)

    /**
     * Declared as a fun interface so the lambda below can implement it.
     */
    fun interface OfficialChecker {
        fun isOfficial(uid: Long): Boolean
    }

    @JvmField
    val officialChecker = OfficialChecker { isOfficial(it) }
}
