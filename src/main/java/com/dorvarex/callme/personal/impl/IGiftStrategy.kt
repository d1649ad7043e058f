/*
 * Declares a source that delivers gifts through a LoadGiftCallback.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.live.gift.LoadGiftCallback

interface IGiftStrategy {

    fun getGifts(callback: LoadGiftCallback)

}
