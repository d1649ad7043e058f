package com.dorvarex.callme.framework.util

import android.content.Context

object ResourceUtils {

    /** The id of the drawable named [name] in the app's resources, or 0 when there is none. */
    @JvmStatic
    fun getResIdByName(context: Context?, name: String): Int {
        context ?: return 0
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }
}
