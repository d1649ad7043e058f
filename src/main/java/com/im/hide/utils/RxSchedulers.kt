package com.im.hide.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers of the chat screen: a shared worker pool and the main thread.
 */
object RxSchedulers {
    @JvmStatic
    fun threadPool(): Scheduler = Schedulers.io()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
