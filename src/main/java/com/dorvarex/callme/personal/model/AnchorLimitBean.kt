/*
 * Two mutable flags, for IM and video, that start out true.
 */
package com.dorvarex.callme.personal.model

import androidx.annotation.Keep

/**
 * 主播使用能力
 */
@Keep
class AnchorLimitBean {
    var allowIm: Boolean = true

    var allowVideo: Boolean = true
}
