package com.im.hide.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.net.URLConnection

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

    /** A file:// uri as a plain path; other paths are returned as they are. */
    fun toLocalPath(path: String): String = if (path.startsWith("file://")) Uri.parse(path)?.path ?: path else path

    fun isVideo(path: String?): Boolean = mimeOf(path)?.startsWith("video/") == true

    fun isImage(path: String?): Boolean = mimeOf(path)?.startsWith("image/") == true

    private fun mimeOf(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        // If MimeTypeMap yields no extension, the text after the last dot is used instead; a name
        // with no dot gives an empty extension.
        val ext = (MimeTypeMap.getFileExtensionFromUrl(path) ?: "").ifEmpty { path.substringAfterLast('.', "") }
        // Lowercasing lets "PHOTO.JPG" match; when MimeTypeMap has no entry, the type is guessed
        // from the file name by URLConnection.
        return MimeTypeMap.getSingleton()?.getMimeTypeFromExtension(ext.lowercase()) ?: URLConnection.guessContentTypeFromName(path)
    }
}
