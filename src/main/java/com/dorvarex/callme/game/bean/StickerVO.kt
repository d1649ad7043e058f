/*
 * Immutable sticker record holding display text, icon, effect, music and option URLs, kept intact
 * under code shrinking.
 */
package com.dorvarex.callme.game.bean

import androidx.annotation.Keep

@Keep
data class StickerVO(
    val stickerId: String,
    val name: String,
    val introduction:String,
    val iconUrl: String,
    val effectUrl: String,
    val musicUrl: String,
    val optionUrls:List<String>,
    val extend:String
)
