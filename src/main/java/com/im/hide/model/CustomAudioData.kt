package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The JSON payload of a voice message.
 */
@ProguardKeepClass
class CustomAudioData {
    var url: String? = null
    var duration: Int = 0
}
