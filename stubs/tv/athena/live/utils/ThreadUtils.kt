// Stand-in for the maker's live SDK thread helper (tv.athena.live.utils; not served by any registry).
package tv.athena.live.utils

import android.os.Looper

object ThreadUtils {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
