package com.dorvarex.guestclient.live.dialog

/** Confirmation of the busy-tip dialog. */
interface IJumpListener {
    fun jump()
}
