/*
 * Wraps one shared Gson instance for the bridge's toJson and fromJson calls.
 */
package com.dorvarex.callme.webview.util

import com.google.gson.Gson

/**
 * JSON for the H5 bridge.
 */
object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> parseJsonObject(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
