/*
 * Each method wraps a source or subscriber from this package in an Observable, so no work starts
 * until subscription. getMessages chains getChat into a message fetch.
 */
package com.im.hide.repository

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.id.Identifiable
import com.hummer.im.service.ChatStoreService
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ChatRepository {
    /**
     * This is resolved once, on first use of the object. When it is null, the chat and message
     * loaders emit nothing, while SystemNotifyTargetSource emits an error.
     */
    internal val chatStoreService: ChatStoreService? = HMR.getService(ChatStoreService::class.java)

    fun getSystemNotifyTarget(): Observable<Identifiable> = Observable.create(SystemNotifyTargetSource)

    fun getChat(target: Identifiable): Observable<Chat> = Observable.create(ChatGetOrCreateSubscriber(target))

    fun getUserPair(userId: Long): Observable<Triple<UserInfo, UserInfo, Boolean>> {
        // zip emits only after all three sources have each emitted, pairing their nth items. The
        // anchor flag source runs on the io scheduler.
        val zip = Observable.zip(
            UserInfoRepository.instance.getSelfInfo(),
            UserInfoRepository.instance.getUserInfo(userId, true),
            Observable.create(AnchorRecommendSource).subscribeOn(Schedulers.io()),
            UserPairCombiner)
        return zip
    }

    /**
     * 获取或创建 Chat 后返回其首批消息
     */
    fun getMessages(target: Identifiable, message: Message? = null): Observable<List<Message>> {
        return getChat(target).flatMap(MessageListFunction(message))
    }


}
