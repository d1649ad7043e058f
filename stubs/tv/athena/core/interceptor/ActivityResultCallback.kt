// Stand-in for the maker's tv.athena.core.interceptor SDK (not served by any registry).
package tv.athena.core.interceptor

import android.content.Intent

/** Gets a screen's activity result first; true when it consumed it. */
interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
