package com.dorvarex.guestclient.live.dialog

/** The two answers of the "leave the call?" dialog. */
interface ICallAbortListener {
    fun goAway()
    fun cancel()
}
