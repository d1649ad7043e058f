package com.dorvarex.callme.framework.util

import com.google.gson.Gson

/** Gson conversions; parse failures give null. */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun <T> parseJson(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)
}

/** Callers reach JsonUtils under this name too. */
typealias JsonUtil = JsonUtils

/** Reads a JSON array (or a single object) as a list of clazz. */
fun <T> com.google.gson.JsonElement.fromJson(clazz: Class<T>): List<T> {
    val gson = Gson()
    return if (isJsonArray) asJsonArray.map { gson.fromJson(it, clazz) } else listOf(gson.fromJson(this, clazz))
}
