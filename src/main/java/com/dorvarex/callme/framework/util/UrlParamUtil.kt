package com.dorvarex.callme.framework.util

import android.net.Uri

/** Query parameters of a URL: read them, add one, or set one. */
object UrlParamUtil {

    /** The URL with key=value added to its query ("" for an empty URL). */
    @JvmStatic
    fun addParam(url: String?, key: String, value: String?): String {
        if (url.isNullOrEmpty()) return ""
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value ?: "").build().toString()
    }

    /** The URL's query parameters, the first value of each name. */
    @JvmStatic
    fun parseParams(url: String?): Map<String, String> {
        if (url.isNullOrEmpty()) return emptyMap()
        val uri = Uri.parse(url)
        if (uri.isOpaque) return emptyMap()
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }

    /**
     * The URL with the parameter [key] set to [value], in place of any value it had; [encode] says
     * whether the value is URL-encoded ("" for an empty URL).
     */
    @JvmStatic
    fun putParam(url: String?, key: String, value: String?, encode: Boolean): String {
        if (url.isNullOrEmpty()) return ""
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        val parts = ArrayList<String>()
        var replaced = false
        for (name in uri.queryParameterNames) {
            for (v in uri.getQueryParameters(name)) {
                if (name == key) {
                    if (!replaced) parts.add(name + "=" + if (encode) Uri.encode(value ?: "") else value ?: "")
                    replaced = true
                } else {
                    parts.add(Uri.encode(name) + "=" + Uri.encode(v))
                }
            }
        }
        if (!replaced) parts.add(key + "=" + if (encode) Uri.encode(value ?: "") else value ?: "")
        return builder.encodedQuery(parts.joinToString("&")).build().toString()
    }
}
