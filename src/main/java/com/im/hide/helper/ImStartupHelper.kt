package com.im.hide.helper

import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.hide.event.IMLoginEvent
import io.reactivex.disposables.Disposable

/**
 * Follows the IM session: when it opens, the open-chat record is cleared and the unread total recounted.
 */
object ImStartupHelper {
    private var disposable: Disposable? = null

    fun registerUserCenterMonitor() {
        if (disposable != null) return
        disposable = RxBus.getDefault().observe(IMLoginEvent::class.java).subscribe({ event ->
            ChatHelper.getInstance().clearSession()
            if (event.loginSuccess) GlobalChatObserver.afterUpdateChats(null)
        }, {})
    }
}
