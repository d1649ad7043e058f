/*
 * Maps every unbind-Google event to false, whatever it contains, so each such event in a stream
 * becomes false.
 */
package com.dorvarex.hostclient.home

import com.dorvarex.callme.login.message.UnbindGoogleEvent
import io.reactivex.functions.Function

internal object LoginMessageFilter : Function<UnbindGoogleEvent, Boolean> {
    override fun apply(t: UnbindGoogleEvent): Boolean {
        return false
    }

}
