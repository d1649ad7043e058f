/*
 * Keeps no state of its own: each get and set goes straight to the model, so every holder of that
 * model sees changes at once.
 */
package com.dorvarex.live

import com.dorvarex.live.business.ILiveSdk

// 读写 LiveViewModel 的 mLiveSdkImpl
internal class LiveSdkImplAccessor(private val model: LiveViewModel) {

    fun get(): ILiveSdk? {
        return model.mLiveSdkImpl
    }

    fun set(value: ILiveSdk?) {
        model.mLiveSdkImpl = value
    }
}
