package com.dorvarex.callme.videobeauty.utils

import com.dorvarex.callme.videobeauty.BeautyEffectType
import java.io.File

/**
 * Where each beauty effect's package lives: <type>.ofeffect in the default beauty folder that
 * DefaultBeautyFileHelper copies out of the assets. A type whose package is not there has no path ("").
 */
object BeautyEffectResources {
    private val paths = HashMap<BeautyEffectType, String>()

    @JvmStatic
    @Synchronized
    fun getPath(type: BeautyEffectType): String {
        paths[type]?.let { return it }
        val file = File(DefaultBeautyFileHelper.blurPath ?: return "", type.name.lowercase() + ".ofeffect")
        if (!file.exists()) return ""
        return file.absolutePath.also { paths[type] = it }
    }

    @JvmStatic
    @Synchronized
    fun clear() {
        paths.clear()
    }
}
