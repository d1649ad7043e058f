package com.dorvarex.callme.framework.util

import android.os.Handler
import android.os.Looper

/**
 * Counts down from `count` in steps of `intervalMs` on the main looper: countDownStart, then
 * countDown(secondsLeft) each step, then countDownFinish at 0. The label is passed back as tag.
 */
class CountDownTask(private var count: Int, private var intervalMs: Long) {

    interface Callback {
        fun countDownStart(tag: String?)
        fun countDown(sec: Int, tag: String?)
        fun countDownFinish(tag: String?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private var label: String? = null
    private var left = count
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            left--
            if (left <= 0) {
                running = false
                callback?.countDownFinish(label)
            } else {
                callback?.countDown(left, label)
                handler.postDelayed(this, intervalMs)
            }
        }
    }

    fun setCallback(callback: Callback?): CountDownTask {
        this.callback = callback
        return this
    }

    fun setLabel(label: String?): CountDownTask {
        this.label = label
        return this
    }

    fun start(): CountDownTask {
        handler.removeCallbacks(tick)
        left = count
        running = true
        callback?.countDownStart(label)
        callback?.countDown(left, label)
        handler.postDelayed(tick, intervalMs)
        return this
    }

    fun stop() {
        handler.removeCallbacks(tick)
        running = false
    }

    fun isRunning(): Boolean = running

    /** Stops and rewinds to the first count. */
    fun reset(): CountDownTask {
        stop()
        left = count
        return this
    }

    /** Stops and sets a new count and interval. */
    fun reset(count: Int, intervalMs: Long): CountDownTask {
        this.count = count
        this.intervalMs = intervalMs
        return reset()
    }

    fun release() {
        stop()
        callback = null
    }
}
