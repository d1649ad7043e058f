/*
 * Immutable holder of an image message's original width and height plus its thumbnail and original
 * URLs.
 */
package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ImgMsgContentBean(
    val original_width: Int,
    val original_height: Int,
    val thumbnail_url: String,
    val original_url: String
)
