package com.dorvarex.callme.videobeauty.utils

import com.dorvarex.callme.videobeauty.BeautyEffectType

/**
 * The effect package file of each beauty type for the live camera.
 */
object BeautyEffectFiles {
    @JvmStatic
    fun getEffectFilePath(type: BeautyEffectType): String = BeautyEffectResources.getPath(type)
}
