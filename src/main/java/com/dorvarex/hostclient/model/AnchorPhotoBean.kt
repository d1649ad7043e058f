/*
 * Mutable holder of an integer photo type, defaulting to 0, and a nullable photo URL.
 */
package com.dorvarex.hostclient.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class AnchorPhotoBean {
    var photoType: Int = 0
    var photoUrl: String? = null
}
