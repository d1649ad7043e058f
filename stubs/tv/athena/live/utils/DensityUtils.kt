// Stand-in for the maker's live SDK density helper (tv.athena.live.utils; not served by any registry).
package tv.athena.live.utils

import android.content.res.Resources

/** dp to px with the system display density. */
object DensityUtils {
    private fun px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic fun dpToPx(dp: Float): Int = px(dp)
    @JvmStatic fun dpToPx(dp: Int): Int = px(dp.toFloat())
    @JvmStatic fun dip2px(dp: Float): Int = px(dp)
    @JvmStatic fun dp2px(dp: Float): Int = px(dp)
}
