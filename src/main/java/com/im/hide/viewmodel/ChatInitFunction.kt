/*
 * Turns a user id into an Observable of that user's chat. The sentinel id -1 instead publishes a
 * ChatInitFailedEvent on the RxBus and returns an empty Observable.
 */
package com.im.hide.viewmodel

import com.dorvarex.callme.framework.rxbus.RxBus
import com.hummer.im.model.Chat
import com.hummer.im.model.id.Identifiable
import com.im.hide.event.ChatInitFailedEvent
import com.im.hide.repository.ChatRepository
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 用户id无效时发送初始化失败事件，否则获取会话
 */
object ChatInitFunction : Function<Identifiable, Observable<Chat>> {
    /**
     * This is the same id that ToInvalidUserFunction gives back when a lookup fails.
     */
    val FAILED_USERID = -1L
    override fun apply(userId: Identifiable): Observable<Chat> {
        return if (userId.id == FAILED_USERID) {
            RxBus.getDefault().publish(ChatInitFailedEvent())
            // It completes without emitting, so subscribers get neither a Chat nor an error.
            Observable.empty()
        } else {
            ChatRepository.getChat(userId)
        }
    }
}
