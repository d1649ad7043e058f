/*
 * Decides whether an incoming chat message is written to the local chat store, acting as the
 * store's filter. shouldAcceptMessage runs a fixed chain of private checks. It returns false at
 * the first check that matches and logs which step stopped the message. Several checks do more
 * than test: they add a rebuilt message to a chat, remove a revoked message from the notification
 * chat, or pass ban events to BanHelper. Because of this, the order of the chain decides which
 * side effects run for a given message.
 */
package com.im.hide.impl

import com.dorvarex.callme.framework.log.FrameworkLog
import com.hummer.im.HMR
import com.hummer.im.model.chat.AppContent
import com.hummer.im.model.chat.Message
import com.hummer.im.model.id.AppSession
import com.hummer.im.model.id.Group
import com.hummer.im.model.id.User
import com.hummer.im.service.ChatStoreService
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.CustomRevokeH5PayEntranceContent
import com.im.hide.customcontent.ImGlobalMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.helper.BanHelper
import com.im.hide.utils.CustomMessageParser
import com.im.hide.utils.MessageUtils
import com.im.hide.utils.MessageUtils2

object ChatMessageFilter : ChatStoreService.Filter {

    private const val TagImFilter = "ChatStoreServiceFilterImpl"

    /**
     * Special content is checked first, so a valid invite is rebuilt and added even if its target
     * would fail isValidTarget; moving the checks would change that.
     */
    override fun shouldAcceptMessage(message: Message?): Boolean {
        if (message == null) return false

        FrameworkLog.logWarning(TagImFilter, "Message(${message.sender},${message.receiver}, ${message.appExtra})")

        if (handleSpecialContent(message)) {
            FrameworkLog.logWarning(TagImFilter, "intercept1 Message(it=$message, target=${message.target})")
            return false
        }

        if (!isValidTarget(message)) {
            FrameworkLog.logWarning(TagImFilter, "intercept2 Message(it=$message, target=${message.target})")
            return false
        }

        if (!isStorable(message)) {
            FrameworkLog.logWarning(TagImFilter, "intercept3 Message(it=$message, content=${message.content}")
            return false
        }
        if (isBannedUserMessage(message)) {
            FrameworkLog.logWarning(TagImFilter, "interceptBanedUserMessage4 sender = ${message.sender.id}")
            return false
        }

        if (handleRevokeMessage(message)) {
            FrameworkLog.logWarning(TagImFilter, "interceptSysRevokeMessage sender = ${message.sender.id}")
            return false
        }


        if (handleGlobalMessage(message)) {
            FrameworkLog.logWarning(TagImFilter, "checkImGlobalMessage5 content = ${message.content}")
            return false
        }
        FrameworkLog.logWarning(TagImFilter, "insertIntoDb6 Message($message, ${message.content})")
        return true
    }

    /**
     * Returns true only after handing a rebuilt message to MessageUtils2.addMessageToChat. For the
     * three invite or gift types, content whose JSON fails validation falls through to the
     * extra-data check, and then to the normal checks if that also does not apply.
     */
    private fun handleSpecialContent(message: Message): Boolean {
        val it = message.content
        if (it is InviteDatingContent) {
            if (CustomMessageParser.validateJson(it.json)) {
                FrameworkLog.logWarning(TagImFilter, "checkMsgOrderAndAdd 1 InviteDatingContent = ${it.json} ")
                MessageUtils2.addMessageToChat(CustomMessageParser.buildDatingMessage(message, it.json))
                return true
            }
        }
        if (it is InviteInGroupContent) {
            if (CustomMessageParser.validateJson(it.json)) {
                FrameworkLog.logWarning(TagImFilter, "checkMsgOrderAndAdd 2 InviteDatingContent = ${it.json} ")
                MessageUtils2.addMessageToChat(CustomMessageParser.buildInviteInGroupMessage(message, it.json))
                return true
            }
        }
        if (it is AskGiftMessageContent) {
            if (CustomMessageParser.validateJson(it.data)) {
                FrameworkLog.logWarning(TagImFilter, "checkMsgOrderAndAdd 3 InviteDatingContent = ${it.data} ")
                MessageUtils2.addMessageToChat(CustomMessageParser.buildAskGiftMessage(message, it.data))
                return true
            }
        }
        val chatBean: ChatMsgExtraBean? = MessageUtils.parseExtra(message)
        // The nullable comparison is true only when the extra data parsed and normalOrder is
        // false; a null bean or a null flag leaves the message to the later checks.
        if (chatBean?.normalOrder == false) {
            FrameworkLog.logWarning(TagImFilter, "checkMsgOrderAndAdd 4 getChatExtraBean = ${message.appExtra}")
            MessageUtils2.addMessageToChat(CustomMessageParser.buildOrderMessage(message))
            return true
        }
        return false
    }

    private fun isValidTarget(message: Message): Boolean {
        val target = message.target
        return target is User || target is AppSession || target is Group
    }

    private fun isStorable(message: Message): Boolean {
        // Both conditions must hold: AppContent is refused even when MessageUtils2 reports it
        // showable.
        return MessageUtils2.isShowable(message) && message.content !is AppContent
    }

    private fun isBannedUserMessage(message: Message): Boolean {
        return BanHelper.isBannedUser(message)
    }

    /**
     * Returns true for every CustomRevokeH5PayEntranceContent, so the revoke notice itself is
     * never stored, even when its msgId is null or the notification chat is not found.
     */
    private fun handleRevokeMessage(message: Message): Boolean {
        val content = message.content
        if (content is CustomRevokeH5PayEntranceContent) {
            FrameworkLog.logError(TagImFilter, "interceptSysRevokeMessage revoke msgId ${content.getMessageInfo().msgId}")

            // 从系统通知会话中移除被撤销的消息
            val msgId = content.getMessageInfo().msgId

            msgId?.let {
                val systemChat = HMR.getService(ChatStoreService::class.java).getChat(AppSession("dating-notify", 100001L))

                systemChat?.let { chat ->
                    MessageUtils2.removeMessageById(chat, it, {
                        MessageUtils2.updateChat(chat, {
                            MessageUtils2.resetUnread(chat)
                            if (chat.latestMsg == null) {
                                MessageUtils2.removeChat(chat)
                                FrameworkLog.logError(TagImFilter, "systemChat.latestMsg == null remove systemChat")
                            }
                        })
                    })
                }
            }
            return true
        }
        return false
    }

    private fun handleGlobalMessage(message: Message): Boolean {
        val content = message.content
        if (content is ImGlobalMessageContent) {
            // Global messages are consumed whether or not they carry an event; only a non-null
            // event reaches BanHelper.
            content.event?.let { it -> BanHelper.handleBanEvent(it) }
            return true
        }
        return false
    }
}
