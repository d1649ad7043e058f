/*
 * Synchronously looks up the store's chat whose target id matches the system notification id and
 * emits that chat's target. If no such chat exists or the store is unavailable, it emits a
 * DlThrowable instead.
 */
package com.im.hide.repository

import com.selnovel.service.channel.DlThrowable
import com.hummer.im.model.id.Identifiable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object SystemNotifyTargetSource : ObservableOnSubscribe<Identifiable> {
    override fun subscribe(emitter: ObservableEmitter<Identifiable>) {
        // 100001 is the target id of the system notification chat
        val systemNotifySession =
            ChatRepository.chatStoreService?.chats?.filter { it.target.id == 100001L }
        if (emitter.isDisposed) {
            return
        }
        systemNotifySession?.takeIf { it.isNotEmpty() }?.let { emitter.onNext(it.first().target) } ?:
            emitter.onError(DlThrowable(-110110, "can not get system notify appSession"))
    }
}
