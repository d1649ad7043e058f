/*
 * Receives countdown events as an IDownTimeCallback, records whether the countdown is shown, and
 * forwards each event unchanged to every listener in callbacks, in list order.
 */
package com.dorvarex.callme.framework.util

object DownTimeDispatcher : BlackFridayDownTimeUtils.IDownTimeCallback {

    private val downTimeUtils = BlackFridayDownTimeUtils()

    private val callbacks = ArrayList<BlackFridayDownTimeUtils.IDownTimeCallback>()

    /**
     * Mirrors isShow from the latest event of either kind.
     */
    var showing: Boolean = false
        private set

    override fun showDownTime(isShow: Boolean, secsUntilFinished: Long) {
        showing = isShow
        callbacks.forEach {
            it.showDownTime(isShow, secsUntilFinished)
        }
    }

    override fun onTick(isShow: Boolean, secsUntilFinished: Long) {
        showing = isShow
        callbacks.forEach {
            it.onTick(isShow, secsUntilFinished)
        }
    }

}
