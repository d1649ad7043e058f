// Stand-in for the maker's live SDK live data (tv.athena.live.utils; not served by any registry).
package tv.athena.live.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** Live data that may be set from any thread: off the main thread the value is posted. */
class ThreadSafeMutableLiveData<T> : MutableLiveData<T>() {
    override fun setValue(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(value) else super.postValue(value)
    }
}
