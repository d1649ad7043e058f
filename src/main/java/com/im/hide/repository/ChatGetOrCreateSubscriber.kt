/*
 * Resolves a Chat for a target. It emits the chat the store already holds, or asks the store to
 * create one and emits the result when the callback arrives. If creation reports failure, the
 * store is queried once more, so a chat that now exists is still emitted. Only when that path also
 * yields null does the subscriber get a DlThrowable.
 */
package com.im.hide.repository

import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.FrameworkLog.LogHelper
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.id.Identifiable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ChatGetOrCreateSubscriber(private val target: Identifiable) : ObservableOnSubscribe<Chat> {
    override fun subscribe(emitter: ObservableEmitter<Chat>) {
        val existing: Chat? = ChatRepository.chatStoreService?.getChat(target)
        existing?.let {
            emitter.onNext(it)
        } ?: ChatRepository.chatStoreService?.createChat(target, object : HMR.CompletionArg<Chat> {
            override fun onSuccess(created: Chat?) {
                handleCreatedChat(created)
            }

            fun handleCreatedChat(chat: Chat?) {
                LogHelper.logWarning("ChatRepository", "ChatStoreService#createChat#onSuccess: arg = $chat")
                // This is checked before emitting because the store callback may arrive after the
                // subscriber has disposed.
                if (emitter.isDisposed) {
                    return
                }
                chat?.let {
                    emitter.onNext(it)
                } ?: emitter.onError(
                    DlThrowable(
                        -110110,
                        "getChat#ChatStoreService#createChat#onSuccess: chat == null"
                    )
                )
            }

            override fun onFailed(err: Error?) {
                LogHelper.logWithoutThrowable("ChatRepository", "ChatStoreService#createChat#onFailed: err = $err")
                if (emitter.isDisposed) {
                    return
                }
                val chat: Chat? = ChatRepository.chatStoreService?.getChat(target)
                chat?.let {
                    emitter.onNext(it)
                } ?: emitter.onError(
                    DlThrowable(
                        -110110,
                        "getChat#ChatStoreService#createChat#onFailed: err = $err"
                    )
                )
            }
        })
    }

}
