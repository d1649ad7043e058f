package com.dorvarex.hostclient.home

import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import io.reactivex.e
import io.reactivex.functions.Function

// Emits true at once when already logged in, otherwise emits false for every login message
internal object LoginWaitFunction : Function<Boolean, e<Boolean>> {
    override fun apply(t: Boolean): e<Boolean> {
        if (t) {
            return e.a(true)
        }
        // Only UnbindGoogleEvent posts on the default RxBus are observed here. LoginMessageFilter
        // turns each one into false.
        return RxBus.getDefault().observe(UnbindGoogleEvent::class.java).d(LoginMessageFilter)
    }
}
