package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass
import java.io.Serializable

/** The avatar frame a privilege grants: an animated (SVGA) one when dynamic, else a still image. */
@ProguardKeepClass
class AvatarDecoration : Serializable {
    var dynamic: Boolean = false
    var url: String? = null

    val isSvga: Boolean
        get() = dynamic

    override fun toString(): String = "AvatarDecoration(dynamic=$dynamic, url=$url)"
}
