/*
 * Runs a countdown from 100 to 0 on a Handler bound to the constructing thread's Looper, lowering
 * remainingCount by one every 100 ms, about ten seconds in all. Each tick reports the value to the
 * listener and then shows it on the ProgressView. The running flag stops start and resume from
 * posting a second tick chain. pause keeps the count, reset restores 100, stop forces 0 without
 * calling countComplete, and the natural end calls countComplete.
 */
package com.dorvarex.guestclient.utils

import android.os.Handler
import android.os.Message
import com.dorvarex.guestclient.live.view.ProgressView

class VideoCountDownHelper(val progressView: ProgressView, val countListener: IVideoCountListener?) {

    private var remainingCount = 100

    private val handler = CountDownHandler()

    private var running = false

    /**
     * Resets to 100, marks running and posts the first tick.
     */
    fun startCountDown() {
        if (!running) {
            // resetCountDown clears running, so running is set only after the first tick is
            // posted.
            resetCountDown()
            logDebug("VideoCountDownHelper", "startCountDown: $remainingCount")
            // 300 is the message code that handleMessage matches on.
            handler.sendEmptyMessage(300)
            running = true
        }
    }

    fun pauseCountDown() {
        handler.removeCallbacksAndMessages(null)
        running = false
    }

    fun resumeCountDown() {
        if (!running) {
            // Clearing pending messages first keeps at most one tick chain, and the count
            // continues from where it was paused.
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessage(300)
            running = true
        }
    }

    fun stopCountDown() {
        remainingCount = 0
        progressView.setProgress(remainingCount)
        logDebug("VideoCountDownHelper", "stopCountDown: $remainingCount")
        handler.removeCallbacksAndMessages(null)
        running = false
    }

    fun resetCountDown() {
        handler.removeCallbacksAndMessages(null)
        remainingCount = 100
        progressView.setProgress(remainingCount)
        running = false
    }

    inner class CountDownHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                300 -> {
                    // The listener gets the value before the decrement, so it sees 100 down to 0;
                    // the tick that reports 0 ends the countdown.
                    countListener?.countProcess(remainingCount)
                    if (remainingCount > 0) {
                        remainingCount--
                        sendEmptyMessageDelayed(300, 100)
                    } else {
                        remainingCount = 0
                        removeCallbacksAndMessages(null)
                        countListener?.countComplete()
                        running = false
                    }
                    // The progress view shows the value after the decrement, so it moves one step
                    // ahead of the listener.
                    progressView.setProgress(remainingCount)
                }
                else -> { }
            }
        }
    }

    companion object
}
