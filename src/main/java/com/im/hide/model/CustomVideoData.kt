/*
 * Mutable holder pairing a video URL with its cover video URL.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class CustomVideoData(
    var coverVideoUrl: String,
    var videoUrl: String
)
