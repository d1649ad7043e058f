/*
 * Every public method hands its content to addLocal. addLocal addresses a message from the system
 * session to the signed-in user and stores it with MessageUtils2.addMessageToChat. On success, the
 * session's chat, if found, gets one more unread and is saved before the callback hears true. With
 * no signed-in user, or a failed store, the callback hears false.
 */
package com.im.hide.systemchat

import com.dorvarex.callme.framework.util.BasicConfig
import com.hummer.im.HMR
import com.hummer.im.model.chat.Content
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.id.AppSession
import com.im.api.chat.ISystemMsgService
import com.im.hide.R
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.model.AnchorVideoReviewFailNotifyInfo
import com.im.hide.utils.MessageUtils2

/**
 * Writes notices into the system-notification chat (AppSession "dating-notify", 100001) on this device, each
 * raising its unread count.
 */
class SystemMsgServiceImpl : ISystemMsgService {
    /**
     * Sender of every message written here, and the key for finding the chat whose unread count
     * rises.
     */
    private val session = AppSession("dating-notify", 100001L)

    override fun sendSystemTextMsgLocal(content: String) {
        addLocal(Text(content), 1, null)
    }

    override fun sendSystemTextMsg(content: String, tryCount: Int, callback: ((success: Boolean) -> Unit)?) {
        addLocal(Text(content), tryCount, callback)
    }

    override fun sendAnchorVideoReviewFailMsgLocal() {
        val context = BasicConfig.requireAppContext()
        val info = AnchorVideoReviewFailNotifyInfo(
            context.getString(R.string.anchor_video_review_fail_text),
            context.getString(R.string.anchor_video_review_fail_click_text)
        )
        addLocal(AnchorVideoReviewFailNotifyContent(info), 1, null)
    }

    private fun addLocal(content: Content, tryCount: Int, callback: ((Boolean) -> Unit)?) {
        val me = HMR.getMe()
        if (me == null) {
            callback?.invoke(false)
            return
        }
        val message = Message().apply {
            sender = session
            receiver = me
            this.content = content
        }
        // The last argument is tryCount - 1, floored at 0: a tryCount of 3 passes 2, and a
        // tryCount of 1 or less passes 0.
        MessageUtils2.addMessageToChat(message, {
            val chat = HMR.getService(com.hummer.im.service.ChatStoreService::class.java).getChat(session)
            if (chat != null) {
                chat.unreadNum = chat.unreadNum + 1
                MessageUtils2.updateChat(chat)
            }
            callback?.invoke(true)
        }, { callback?.invoke(false) }, maxOf(0, tryCount - 1))
    }
}
