package com.im.hide

import com.im.api.IFavorMeNum
import com.im.api.callback.FavorMeNumChangedListener
import com.im.hide.conversation.ConversationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The number of unread "likes me": fetched from callme_user/getLikeMeUnRead, cleared through updateLikeMeRead;
 * listeners hear every change on the main thread.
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
                if (response.code == 0 && response.data != null) setUnread(response.data)
            }, {})
    }

    override fun updateFavorMeUnreadNum() {
        repository.updateFavorMeRead()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 0) setUnread(0)
            }, {})
    }

    private fun setUnread(num: Int) {
        unreadNum = num
        listeners.forEach { it.onChanged(num) }
    }

    override fun registerFavorNumChangedListener(listener: FavorMeNumChangedListener) {
        listeners.addIfAbsent(listener)
    }

    override fun unRegisterFavorNumChangedListener(listener: FavorMeNumChangedListener) {
        listeners.remove(listener)
    }
}
