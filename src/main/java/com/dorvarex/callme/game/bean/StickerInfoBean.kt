package com.dorvarex.callme.game.bean

import androidx.annotation.Keep

/**
 * Sticker info
 */
@Keep
data class StickerInfoBean(
    var name :String,
    var results: List<String>,
    var animURLs: List<String>,
    val picURLs: List<String>,
    val picURLsForBroadcast: List<String>
)
