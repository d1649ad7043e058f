/*
 * Wraps a list of CustomStickerBean entries as one immutable value.
 */
package com.dorvarex.callme.videobeauty.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class CustomStickerList(val list: List<CustomStickerBean>)
