package com.im.hide.utils

import java.io.File

object MediaUtils {

    fun stripQueryParams(imageURL: String): String {
        if (isHttpUrl(imageURL)) { // 是网络图片地址才处理
            val splits = imageURL.split("?")
            return if (splits.size > 1) {
                splits[0]
            } else {
                imageURL
            }
        }

        return imageURL
    }

    fun isHttpUrl(url: String?) : Boolean {
        if (url.isNullOrEmpty()) return false
        else if(url.startsWith("http") || url.startsWith("https")) return true
        return false
    }

    fun fileExists(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return File(path).exists()
    }
}
