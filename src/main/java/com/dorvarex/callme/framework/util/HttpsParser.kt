package com.dorvarex.callme.framework.util

object HttpsParser {
    /** The url with an http scheme turned into https; other urls as given, and null as "". */
    @JvmStatic
    fun convertToHttps(url: String?): String =
        if (url != null && url.startsWith("http://", ignoreCase = true)) "https://" + url.substring(7) else url ?: ""
}
