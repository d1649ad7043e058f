/*
 * Fans out countdown events from one shared DownTimeUtils instance to every added listener, and
 * remembers the last visibility flag seen. register() installs this object as that instance's
 * callback, so no listener hears anything until it is called.
 */
package com.dorvarex.callme.framework.util

object DownTimeManager : DownTimeUtils.IDownTimeCallback {

    private var showing = false
    private val callbacks = ArrayList<DownTimeUtils.IDownTimeCallback>()
    private val downTimeUtils = DownTimeUtils()

    fun isShowing() = showing

    fun register() = downTimeUtils.setCallback(this)
    fun addCallback(callback:DownTimeUtils.IDownTimeCallback?) {
        if (callback == null) return
        // Duplicate adds are ignored, so each listener hears each event once.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback:DownTimeUtils.IDownTimeCallback?) {
        if (callback == null) return
        callbacks.remove(callback)
    }

    fun removeCallbackAndCancel(callback:DownTimeUtils.IDownTimeCallback?) {
        if (callback == null) return
        callbacks.remove(callback)
        // release() runs on the instance shared by all listeners, whatever listeners remain added.
        downTimeUtils.release()
    }

    override fun showDownTime(isShow: Boolean, time: Long) {
        // The flag is set before listeners run, so isShowing() called inside a callback already
        // reflects this event.
        showing = isShow
        callbacks.forEach {
            it.showDownTime(isShow, time)
        }
    }

    override fun onTick(isShow: Boolean, secsUntilFinished: Long) {
        showing = isShow
        callbacks.forEach {
            it.onTick(isShow, secsUntilFinished)
        }
    }

}
