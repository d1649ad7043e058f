/*
 * Decides whether layout should be mirrored: the manifest must declare RTL support and the default
 * locale must lay out right to left. RtlUtils exposes the same check statically.
 */
package com.dorvarex.callme.framework.util

import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.util.Locale

// 判断是否为rtl布局（应用声明支持rtl且当前语言为rtl）
fun isRtl(): Boolean {
    val sdk = Build.VERSION.SDK_INT
    // The RTL flag and locale-direction lookup exist only from API 17.
    if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR1) { // 判断系统sdk是否支持rtl
        return false
    } else {
        val applicationInfo = BasicConfig.getAppContext().applicationInfo
        val manifestRtlCheck:Boolean = (applicationInfo.flags and
                ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL

        val layoutRtlCheck:Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL
        return manifestRtlCheck && layoutRtlCheck

    }
}

/** [isRtl], for callers that reach it through the class name. */
object RtlUtils {
    /**
     * The fully qualified name makes the call reach the top-level function instead of recursing
     * into this member.
     */
    @JvmStatic
    fun isRtl(): Boolean = com.dorvarex.callme.framework.util.isRtl()
}
