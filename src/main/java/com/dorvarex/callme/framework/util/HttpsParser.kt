package com.dorvarex.callme.framework.util

/** Pages are loaded over https: a plain http address is turned into its https form. */
object HttpsParser {
    @JvmStatic
    fun convertToHttps(url: String?): String {
        if (url == null) return ""
        return if (url.startsWith("http://", ignoreCase = true)) "https://" + url.substring(7) else url
    }
}
