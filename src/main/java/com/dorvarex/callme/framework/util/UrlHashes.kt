package com.dorvarex.callme.framework.util

import android.net.Uri
import java.security.MessageDigest

/** URL helpers: a short stable hash for logs and stats, and escaping of characters a URL may not hold. */
object UrlHashes {

    /** Hex MD5 of the URL; "" for null. */
    @JvmStatic
    fun hash(url: String?): String {
        if (url == null) return ""
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        return digest.joinToString("") { String.format("%02x", it) }
    }

    /** Escapes spaces and other illegal characters, leaving URL syntax and existing escapes alone. */
    @JvmStatic
    fun encodeUrl(url: String?): String? = url?.let { Uri.encode(it, ":/?&=#%@+,;!$*'()~[]") }
}
