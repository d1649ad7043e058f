/*
 * Fetches a chat's messages with default fetching clauses. It keeps only InviteInGroupContent
 * messages for the given groupId for which isMeSend is false, and emits them as one list. A
 * failure becomes a DlThrowable error, and callbacks after disposal are dropped.
 */
package com.im.hide.repository

import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.FrameworkLog.LogHelper
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.store.FetchingClauses
import com.im.hide.customcontent.InviteInGroupContent
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TargetMessageLoader(private val chat: Chat, private val groupId: Long) :
    ObservableOnSubscribe<List<Message>> {
    override fun subscribe(emitter: ObservableEmitter<List<Message>>) {
        val clause = FetchingClauses()
        ChatRepository.chatStoreService?.fetchMessages(chat, clause, object : HMR.CompletionArg<List<Message>> {
            override fun onSuccess(messages: List<Message>?) = handleMessages(messages)

            fun handleMessages(messages: List<Message>?) {
                LogHelper.logWarning("ChatRepository", "loadTargetMessageList#onSuccess: list = $messages")
                // A null list returns here, so unlike the failure path the subscriber receives
                // neither items nor an error.
                if (messages == null) {
                    return
                }
                if (emitter.isDisposed) {
                    return
                }
                // The safe cast drops every message whose content is not an InviteInGroupContent.
                // When nothing matches, an empty list is emitted.
                val list = messages.filter {
                    val content = it.content as? InviteInGroupContent
                    content != null && !content.isMeSend(it) && content.groupId == groupId
                }
                emitter.onNext(list)
            }

            override fun onFailed(err: Error?) {
                LogHelper.logWithoutThrowable("ChatRepository", "loadTargetMessageList#onFailed: err = $err")
                if (emitter.isDisposed) {
                    return
                }
                emitter.onError(
                    DlThrowable(
                        -110110,
                        "loadTargetMessageList#onFailed: err = $err"
                    )
                )
            }


        })
    }
}
