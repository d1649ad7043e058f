/*
 * Extends MutableLiveData so that each value set is delivered at most once. setValue raises a
 * pending flag, and the wrapper that observe registers forwards a change only if it can atomically
 * clear that flag. With several observers, only the first to clear the flag gets the value. A
 * re-subscribing observer is not handed the stale value either, because the flag is already clear.
 */
package com.dorvarex.callme.framework.basic

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                TAG,
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Observe the internal MutableLiveData
        super.observe(
            owner,
            Observer { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag has to be raised before super.setValue, which dispatches to active observers
        // right away; otherwise they would find it clear and drop the value.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Emits a null value to the observer.
     */
    @MainThread
    fun clear() {
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
