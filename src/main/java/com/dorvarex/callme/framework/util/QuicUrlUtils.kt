package com.dorvarex.callme.framework.util

import android.text.TextUtils

/**
 * 为非空 URL 添加 quic=true 参数
 */
fun String.toQuicUrl(): String {
    // An empty string is returned unchanged rather than becoming ?quic=true.
    var computedUrl = this
    if (!TextUtils.isEmpty(this)) {
        computedUrl = if (this.contains("?")) {
            "$this&quic=true"
        } else {
            "$this?quic=true"
        }
    }
    return computedUrl
}

/** [toQuicUrl], for callers that reach it through the class name. */
object QuicUrlUtils {
    @JvmStatic
    fun appendQuicParam(url: String): String = url.toQuicUrl()
}
