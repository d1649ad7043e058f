/*
 * Mutable photo entry whose fields start null, zero or false until a caller sets them.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class AnchorPhotoBean {
    var httpUrl: String? = null

    var photoUrl: String? = null

    var photoType: Int = 0
    var isVideo: Boolean = false
    var isDataEmpty: Boolean = false
    var opStatus: Int? = null

}
