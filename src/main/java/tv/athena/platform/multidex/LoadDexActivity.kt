// Stand-in for the maker's tv.athena.platform multidex SDK part (not served by any registry).
package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle

/** Shown in the multidex process while secondary dex files install; finishes when done. */
class LoadDexActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadDexHelper.installInBackground(this)
    }

    @Deprecated("Back is ignored while loading")
    override fun onBackPressed() {
    }
}
