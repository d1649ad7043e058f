// Stand-in for the maker's tv.athena.core.interceptor SDK (not served by any registry).
package tv.athena.core.interceptor

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

/** Offers a screen's activity results to its registered callbacks before the screen sees them. */
class ActivityResultInterceptor {
    private val callbacks = CopyOnWriteArrayList<ActivityResultCallback>()

    fun registerActivityResultInterceptor(callback: ActivityResultCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        callbacks.any { it.onActivityResult(requestCode, resultCode, data) }

    fun onDestroy() = callbacks.clear()

    /** Each screen takes its own interceptor. */
    object Holder {
        @JvmStatic fun getInstance() = ActivityResultInterceptor()
    }
}
