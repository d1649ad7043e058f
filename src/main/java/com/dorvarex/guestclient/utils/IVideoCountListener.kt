package com.dorvarex.guestclient.utils

/**
 * Told by VideoCountDownHelper of each tick of the preview countdown (100 down to 0) and of its
 * end.
 */
interface IVideoCountListener {
    fun countProcess(count: Int)
    fun countComplete()
}
