package com.dorvarex.callme.webview.util

import android.os.Handler
import android.os.HandlerThread

/**
 * One background thread for the web view's slow work (thumbnails, picked pictures).
 */
class TaskDispatcher private constructor() {
    private val handler: Handler by lazy {
        val thread = HandlerThread("webview-task")
        thread.start()
        Handler(thread.looper)
    }

    fun post(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    companion object {
        private val instance = TaskDispatcher()

        @JvmStatic
        fun getInstance(): TaskDispatcher = instance
    }
}
