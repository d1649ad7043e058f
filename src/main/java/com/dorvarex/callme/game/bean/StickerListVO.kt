/*
 * Wraps a list of sticker entries in one container object.
 */
package com.dorvarex.callme.game.bean

import androidx.annotation.Keep

@Keep
data class StickerListVO(val list: List<StickerVO>)
