package com.dorvarex.callme.framework.util

import android.content.Context
import java.io.IOException

object AssetUtils {
    /** The text of an asset file, or "" when it cannot be read. */
    @JvmStatic
    fun readTextFromAssets(context: Context, fileName: String): String = try {
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        ""
    }
}
