/*
 * Emits a one-shot signal on showLoveGoddessDialogLiveData 60 seconds after initialize, or after
 * the observed user id changes to a new positive value. The owner calls initialize and attaches
 * userIdObserver to a user-id LiveData. Each start disposes the previous RxJava timer, so at most
 * one is pending. The timer is delivered on the main thread so the LiveData can be set directly.
 * dialogShown limits the signal to once per user, and a new uid clears it.
 */
package com.dorvarex.live2.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.FrameworkLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoveGoddessShowingViewModel : ViewModel() {
    private val showDialogLiveDataLazy: Lazy<MutableLiveData<Unit>> = lazy { MutableLiveData() }
    val showLoveGoddessDialogLiveData: MutableLiveData<Unit> get() = showDialogLiveDataLazy.value
    private var dialogShown: Boolean = false
    private var timerDisposable: Disposable? = null
    /**
     * Starts at 0, so the first positive uid always counts as a change and restarts any timer
     * initialize began.
     */
    private var currentUid: Long = 0
    val userIdObserver: Observer<Long?> = Observer { uid ->
        uid?.let {
            // Null and non-positive ids are ignored and leave the running timer as it is.
            if (it <= 0) return@Observer
            if (currentUid != it) {
                updateUserId(it)
            }
        }
    }

    private fun updateUserId(uid: Long) {
        resetTimer()
        currentUid = uid
        // Example: uid 5 changes to 7, the shown flag is cleared and a fresh 60-second timer may
        // signal again.
        startTimer()
    }

    fun initialize() {
        FrameworkLog.logWarning("LoveGoddessShowingViewModel", "init LoveGoddessShowingViewModel")
        startTimer()
    }

    fun onTimerExpired() {
        if (!dialogShown) {
            // Setting value needs the main thread, which observeOn in startTimer provides.
            showLoveGoddessDialogLiveData.value = Unit
            dialogShown = true
        }
        timerDisposable?.dispose()
    }

    fun startTimer() {
        timerDisposable?.dispose()
        timerDisposable = Observable.timer(60, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onTimerExpired()
                }, ErrorLogConsumer)
    }

    /**
     * Logs timer errors, so RxJava does not treat them as unhandled.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            FrameworkLog.logWithoutThrowable("LoveGoddessShowingViewModel", "showLoveGoddessDialogIfNeedInFuture occur error: ${Log.getStackTraceString(t)}")
        }
    }

    private fun resetTimer() {
        dialogShown = false
        timerDisposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending timer from firing after the view model is cleared.
        timerDisposable?.dispose()
    }

    companion object
}
