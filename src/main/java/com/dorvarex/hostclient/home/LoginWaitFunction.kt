package com.dorvarex.hostclient.home

import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import io.reactivex.Observable
import io.reactivex.functions.Function

// Emits true at once when already logged in, otherwise emits false for every login message
internal object LoginWaitFunction : Function<Boolean, Observable<Boolean>> {
    override fun apply(t: Boolean): Observable<Boolean> {
        if (t) {
            return Observable.just(true)
        }
        // Only UnbindGoogleEvent posts on the default RxBus are observed here. LoginMessageFilter
        // turns each one into false.
        return RxBus.getDefault().observe(UnbindGoogleEvent::class.java).map(LoginMessageFilter)
    }
}
