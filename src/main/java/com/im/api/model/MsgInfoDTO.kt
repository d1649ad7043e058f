package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * One message of a batch or single send (callme_anchor): JSON body, type (0 text, 1 image, 2 ask-gift, 3 video),
 * JSON extension and, for a single send, the receiver.
 */
@ProguardKeepClass
class MsgInfoDTO {
    var message: String? = null
    var type: Int = 0
    var extension: String? = null
    var uid: Long = 0
}
