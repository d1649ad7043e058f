/*
 * Data holder for one card user. The two helper methods pick a media URL: they prefer the quic
 * variant with a quic=true query flag appended, and otherwise fall back to the plain URL.
 */
package com.dorvarex.guestclient.live.adapter

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
data class CardUserBean(
    var uid: Long,
    var age: Int,
    var sex: Int,
    var region: String?,
    var nickname: String?,
    var signature: String?,
    var imageUrl: String?,
    var videoUrl: String?,
    var imageUrlQuic: String?,
    var videoUrlQuic: String?,
    var robot: Int,
    var isShowCameraPreview: Boolean = true,
    var state: Int = 0
) {
    /**
     * For example, "a/p.jpg" gives "a/p.jpg?quic=true" and "a/p.jpg?x=1" gives
     * "a/p.jpg?x=1&quic=true". An empty or null quic URL falls back to imageUrl, or to "" if that
     * is null too.
     */
    fun imageUrlQuic(): String {
        return if (!TextUtils.isEmpty(imageUrlQuic)) {
            if (imageUrlQuic!!.contains("?")) {
                "$imageUrlQuic&quic=true"
            } else {
                "$imageUrlQuic?quic=true"
            }
        } else {
            imageUrl ?: ""
        }
    }

    fun videoUrlQuic(): String {
        return if (!TextUtils.isEmpty(videoUrlQuic)) {
            if (videoUrlQuic!!.contains("?")) {
                "$videoUrlQuic&quic=true"
            } else {
                "$videoUrlQuic?quic=true"
            }
        } else {
            videoUrl ?: ""
        }
    }
}
