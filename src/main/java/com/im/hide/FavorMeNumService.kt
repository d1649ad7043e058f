package com.im.hide

import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.api.IFavorMeNum
import com.im.api.callback.FavorMeNumChangedListener
import com.im.api.message.ReadStatusMessage
import com.im.api.message.TypeMessage
import com.im.hide.conversation.ConversationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.core.sly.SlyMessage

/**
 * The number of unread "likes me": fetched from callme_user/getLikeMeUnRead, cleared through updateLikeMeRead;
 * listeners hear every change on the main thread, and RxBus carries it: TypeMessage for a fetch,
 * ReadStatusMessage for the read.
 */
class FavorMeNumService : IFavorMeNum {
    private val repository = ConversationRepository()
    private val listeners = CopyOnWriteArrayList<FavorMeNumChangedListener>()

    @Volatile
    private var unreadNum = 0

    override fun getUnreadNum(): Int = unreadNum

    override fun getFavorMeUnreadNum() {
        repository.getLikeMeUnreadNum()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 0 && response.data != null) setUnread(response.data, ::TypeMessage)
            }, {})
    }

    override fun updateFavorMeUnreadNum() {
        repository.updateFavorMeRead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 0) setUnread(0, ::ReadStatusMessage)
            }, {})
    }

    private fun setUnread(num: Int, changeMessage: (Int) -> SlyMessage) {
        val message = changeMessage(num - unreadNum)
        unreadNum = num
        listeners.forEach { it.onChanged(num) }
        // The message screen's likes tab (ChatTabHelper) adds the change; the home's message badge follows it.
        RxBus.getDefault().publish(message)
    }

    override fun registerFavorNumChangedListener(listener: FavorMeNumChangedListener) {
        listeners.addIfAbsent(listener)
    }

    override fun unRegisterFavorNumChangedListener(listener: FavorMeNumChangedListener) {
        listeners.remove(listener)
    }
}
