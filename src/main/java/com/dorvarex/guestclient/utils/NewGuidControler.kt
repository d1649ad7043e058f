/*
 * Reads the new-client flag from multi-process shared preferences and supplies RxJava consumers
 * that notify a GuidCallback. StartGuidConsumer treats each emitted item as a Long, and
 * ErrorGuidConsumer treats it as a Throwable; both call startGuid and then log, so the callback
 * gets startGuid on either path. A null callback still logs.
 */
package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class NewGuidControler {
    companion object {
        private const val TAG = "NewGuidControler"
        private const val NEW_CLIENT_FLAG_KEY = "new_client_flag"

        /**
         * 是否是新客户端用户，未记录时默认返回 true
         */
        fun isNewClient(): Boolean {
            // The default of true means a device that has never written the key counts as a new
            // client.
            return MultiProcessSharedPref.getInstance().getBoolean(NewGuidControler.NEW_CLIENT_FLAG_KEY, true)
        }

        /** The new-client flag as the analytics value: "1" for a new client, else "0". */
        fun getGuidValue(): String = if (isNewClient()) "1" else "0"
    }

    class StartGuidConsumer<T>(private val callback: NewGuidControler.GuidCallback?) : Consumer<T> {
        override fun accept(t: T) {
            // The value is cast without checking, so an item that is not a Long throws
            // ClassCastException inside accept.
            handleStartGuid(t as Long)
        }

        fun handleStartGuid(l: Long) {
            callback?.startGuid()
            FrameworkLog.LogHelper.logInfo(NewGuidControler.TAG, "clientGuid startGuid")
        }
    }

    class ErrorGuidConsumer<T>(private val callback: NewGuidControler.GuidCallback?) : Consumer<T> {
        override fun accept(t: T) {
            // The cast expects the error consumer to be given Throwables; any other type throws
            // ClassCastException.
            handleStartGuidError(t as Throwable)
        }

        fun handleStartGuidError(e: Throwable) {
            callback?.startGuid()
            FrameworkLog.LogHelper.logInfo(NewGuidControler.TAG, "clientGuid throwable:${e.message}")
        }
    }

    interface GuidCallback {
        fun startGuid()
        fun noStartGuid()
        fun getDisposable(disposable: Disposable)
    }
}
