package com.im.hide.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The schedulers of the chat screen. Work observed on threadPool() goes on to set the chat's LiveData values
 * (ChatActivityViewModel.initForUser / initForAppSession), which only the main thread may do, so the chat's
 * session steps are delivered in order on the main thread; the store and server calls they start run on
 * their own threads.
 */
object RxSchedulers {
    @JvmStatic
    fun threadPool(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
