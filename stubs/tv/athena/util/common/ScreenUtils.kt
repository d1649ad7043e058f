// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util.common

import android.content.res.Resources

/** Screen size and density in pixels. */
object ScreenUtils {
    @JvmStatic fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
    @JvmStatic fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
    @JvmStatic fun getScreenDensity(): Float = Resources.getSystem().displayMetrics.density
    @JvmStatic fun getDensity(): Float = getScreenDensity()
}

/** Another spelling of [ScreenUtils]. */
object DisplayUtils {
    @JvmStatic fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()
}
