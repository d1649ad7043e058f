package com.im.hide.ui

import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.hide.event.IMLoginEvent
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object LoginStatusFilter : Function<IMLoginEvent, Observable<IMLoginEvent>> {
    /**
     * Later bus events may still carry loginSuccess false, so the consumer must check the flag
     * again.
     */
    override fun apply(event: IMLoginEvent): Observable<IMLoginEvent> {
        FrameworkLog.logWarning("ChatActivity", "startAfterHMROpened first check: IMLoginEvent = $event")
        // Already logged in: pass the event on, otherwise wait for the next login event on the bus
        return if (event.loginSuccess) Observable.just(event) else RxBus.getDefault().observe(IMLoginEvent::class.java)
    }
}
