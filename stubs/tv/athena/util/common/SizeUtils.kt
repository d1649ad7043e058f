// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util.common

import android.content.res.Resources

/** dp (and sp) to px with the screen density. */
object SizeUtils {
    @JvmStatic fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    @JvmStatic fun toPixel(dp: Float): Int = dp2px(dp)
    @JvmStatic fun dip2px(dp: Float): Int = dp2px(dp)
    @JvmStatic fun sp2px(sp: Float): Int = (sp * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
}
