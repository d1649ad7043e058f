/*
 * Reads and stores one integer per beauty effect type in the multi-process shared preferences,
 * keyed by the type's spKey.
 */
package com.dorvarex.callme.videobeauty.utils

import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.videobeauty.BeautyEffectType

object BeautyEffectPrefs {

    fun getEffectValue(beautyEffectType: BeautyEffectType): Int {
        // When nothing is stored yet, BUFF_SKIN starts at 60 and every other type starts at 30.
        return if (beautyEffectType == BeautyEffectType.BUFF_SKIN) {
            MultiProcessSharedPref.getInstance().getInt(beautyEffectType.spKey, 60)
        } else {
            MultiProcessSharedPref.getInstance().getInt(beautyEffectType.spKey, 30)
        }
    }

    /**
     * 记住美颜滤镜效果值
     */
    fun setEffectValue(beautyEffectType: BeautyEffectType, value: Int) {
        MultiProcessSharedPref.getInstance().putInt(beautyEffectType.spKey, value)
    }
}
