/*
 * Turns a Chat into one page of its messages, emitted once per Chat that reaches the flatMap. The
 * store is asked for up to 15 messages, anchored before the given message when one is set. The
 * result keeps only the messages MessageUtils2.isShowable accepts. A failure or a null list
 * surfaces as a DlThrowable, and callbacks arriving after disposal are ignored.
 */
package com.im.hide.repository

import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.FrameworkLog.LogHelper
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.store.FetchingClauses
import com.im.hide.utils.MessageUtils2
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function

internal class MessageListFunction(private val message: Message?) : Function<Chat, Observable<List<Message>>> {
    override fun apply(t: Chat): Observable<List<Message>> = loadMessages(t)

    fun loadMessages(chat: Chat): Observable<List<Message>> =
        Observable.create(object : ObservableOnSubscribe<List<Message>> {
            override fun subscribe(emitter: ObservableEmitter<List<Message>>) {
                // With message null, no before-anchor is set. Otherwise setBeforeMessage anchors
                // the page at that message, for example when paging back from the oldest message
                // shown.
                val clause = FetchingClauses().setLimit(15)
                message?.let { clause.setBeforeMessage(it) }
                ChatRepository.chatStoreService?.fetchMessages(chat, clause, object : HMR.CompletionArg<List<Message>> {
                    override fun onSuccess(messages: List<Message>?) = handleMessages(messages)

                    fun handleMessages(messages: List<Message>?) {
                        LogHelper.logWarning("ChatRepository", "loadMessageList#onSuccess: messageList = $messages")
                        if (emitter.isDisposed) {
                            return
                        }
                        // Filtering happens after the limit, so a fetched page of 15 with 3
                        // non-showable messages emits only 12.
                        messages?.let { msgList -> emitter.onNext(msgList.filter { MessageUtils2.isShowable(it) }) } ?:
                                emitter.onError(
                                    DlThrowable(
                                        -110110,
                                        "loadMessageList#onSuccess: messageList = null"
                                    )
                                )
                    }

                    override fun onFailed(err: Error?) {
                        LogHelper.logWithoutThrowable("ChatRepository", "loadMessageList#onFailed: err = $err")
                        if (emitter.isDisposed) {
                            return
                        }
                        emitter.onError(
                            DlThrowable(
                                -110110,
                                "loadMessageList#onFailed: err = $err"
                            )
                        )
                    }
                })
            }
        })


}
