// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.res.Resources

object DimenUtils {
    @JvmStatic fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
    @JvmStatic fun dpToPx(dp: Float): Int = (dpToPxFloat(dp) + 0.5f).toInt()
}
