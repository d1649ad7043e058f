package com.dorvarex.callme.videobeauty.utils

import com.dorvarex.callme.videobeauty.BeautyEffectType
import tv.athena.util.AppInfo
import java.io.File

/**
 * Where each beauty effect's package lives: files/beauty/<type>.ofeffect in the app's storage.
 * A type whose package is not there has no path ("").
 */
object BeautyEffectResources {
    private val paths = HashMap<BeautyEffectType, String>()

    private fun dir(): File = File(AppInfo.getAppContext().filesDir, "beauty")

    @JvmStatic
    @Synchronized
    fun getPath(type: BeautyEffectType): String {
        paths[type]?.let { return it }
        val file = File(dir(), type.name.lowercase() + ".ofeffect")
        if (!file.exists()) return ""
        return file.absolutePath.also { paths[type] = it }
    }

    @JvmStatic
    @Synchronized
    fun clear() {
        paths.clear()
    }
}
