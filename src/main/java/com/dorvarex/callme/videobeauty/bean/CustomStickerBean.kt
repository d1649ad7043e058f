/*
 * Immutable record of a sticker's name, URL and md5 value.
 */
package com.dorvarex.callme.videobeauty.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class CustomStickerBean(val name: String, val url: String, val md5: String)
