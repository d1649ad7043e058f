// Stand-in for the maker's tv.athena.util SDK (not served by any registry): obfuscated spelling.
package tv.athena.util

import android.os.SystemClock
import android.view.View

/** `e.b.a(view) { }` sets a click action that ignores repeat taps within half a second. */
class e private constructor() {
    object b {
        @JvmStatic fun a(view: View?, action: (View) -> Unit) {
            var last = 0L
            view?.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - last >= 500L) {
                    last = now
                    action(it)
                }
            }
        }
    }
}
