/*
 * Holds the target uid and optional peer details for opening a chat. Setters return this so calls
 * can be chained. startChat packs the fields into a Bundle stored in extras, then passes this
 * entry to the IIMUI service found through ServiceAxis. Getters expose the same fields to that
 * service.
 */
package com.im.api.chatentry

import android.content.Context
import android.os.Bundle
import com.im.api.IIMUI
import tv.athena.core.axis.ServiceAxis

/**
 * 启动聊天页面的入口对象。
 *
 */
class ChatEntry(
    private val context: Context,
    private val uid: Long
) {
    /**
     * Only startChat writes this, rebuilding it on each call; nothing in this class reads it back.
     */
    private var extras: Bundle? = null
    /**
     * No method in this class changes it, so the bundle always carries -1 here.
     */
    private var onlineState: Int = -1
        private set
    /**
     * 对方信息
     */
    private var nickName: String? = null
        private set
    /**
     * This has no setter in this class, so it stays null and buildArguments never adds a "sex"
     * key.
     */
    private var sex: Int? = null
        private set
    private var avatarUrl: String? = null
        private set
    private var fromPersonalPage: Boolean = false


    /**
     * 是否自动回复
     */
    private var autoReply = false

    fun getContext(): Context {
        return context
    }

    fun getUid(): Long {
        return uid
    }


    fun setAutoReply(autoReply: Boolean): ChatEntry {
        this.autoReply = autoReply
        return this
    }

    fun setNickName(nickName: String?): ChatEntry {
        this.nickName = nickName
        return this
    }

    fun setAvatarUrl(avatarUrl: String?): ChatEntry {
        this.avatarUrl = avatarUrl
        return this
    }

    fun getNickName(): String? {
        return nickName
    }

    fun getSex(): Int? {
        return sex
    }


    fun getAvatarUrl(): String? {
        return avatarUrl
    }


    fun isFromPersonalPage(): Boolean {
        return fromPersonalPage
    }

    fun getOnlineState(): Int {
        return onlineState
    }

    fun getAutoReply(): Boolean {
        return autoReply
    }

    fun startChat() {
        extras = buildArguments()
        // autoReply changes nothing inside the bundle, because buildArguments does not write it.
        if (this.getAutoReply()) {
            extras = buildArguments()
        }
        val axisService = ServiceAxis.getService(IIMUI::class.java)
        // If no IIMUI service is registered, startChat returns quietly without opening anything or
        // raising an error.
        if (axisService != null) {
            axisService.startChatActivity(this)
        }
    }

    private fun buildArguments(): Bundle {
        val bundle = Bundle()
        bundle.putLong("uid", uid)
        bundle.putInt("online_state", onlineState)

        // A null field adds no key at all instead of a null value; for example, after
        // setNickName(null) the bundle has no "nickName" entry.
        nickName?.apply { bundle.putString("nickName", this) }
        avatarUrl?.apply { bundle.putString("avatarUrl", this) }
        sex?.apply { bundle.putInt("sex", this) }

        bundle.putBoolean("isFromPersonalPage", fromPersonalPage)
        return bundle
    }

    companion object
}
