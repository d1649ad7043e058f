package com.dorvarex.callme.framework.util

import android.content.Context

/** Looks resources up by name in the app's package; 0 when there is none. */
object ResourceUtils {
    @JvmStatic
    fun getIdentifier(context: Context?, type: String, name: String): Int =
        context?.resources?.getIdentifier(name, type, context.packageName) ?: 0

    /** A drawable's id by its name. */
    @JvmStatic
    fun getResIdByName(context: Context?, name: String): Int = getIdentifier(context, "drawable", name)
}
