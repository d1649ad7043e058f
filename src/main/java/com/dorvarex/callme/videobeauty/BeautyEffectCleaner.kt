/*
 * Releases beauty resources through one call that clears whatever BeautyEffectResources holds.
 */
package com.dorvarex.callme.videobeauty

import com.dorvarex.callme.videobeauty.utils.BeautyEffectResources

object BeautyEffectCleaner {

    /**
     * 释放美颜相关资源
     */
    fun release() {
        BeautyEffectResources.clear()
    }

}
