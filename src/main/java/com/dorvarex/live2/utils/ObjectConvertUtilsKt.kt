/*
 * Gson-based extensions that turn any object into a JSON string or a String-keyed map, sharing one
 * default Gson. Both catch any Throwable from parsing or serializing, log its stack trace and
 * return null instead of throwing.
 */
package com.dorvarex.live2.utils

import android.util.Log
import com.dorvarex.callme.framework.log.FrameworkLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private val defaultGson = Gson()

@JvmName("asMap")
fun Any.asMap(): Map<String, Any>? {
    // Serializing happens outside the try, so only the map parse below is guarded.
    val paramInJson = defaultGson.toJson(this)
    val mapType = TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
    return try {
        defaultGson.fromJson<Map<String, Any>>(paramInJson, mapType)
    } catch (ex: Throwable) {
        FrameworkLog.logWithoutThrowable("ObjectConvertUtils", "asMap occur error: ${Log.getStackTraceString(ex)}")
        null
    }
}

@JvmName("toJson")
fun Any.toJson(gson: Gson = defaultGson): String? {
    return try {
        gson.toJson(this)
    } catch (ex: Throwable) {
        FrameworkLog.logWithoutThrowable("ObjectConvertUtils", "toJson occur error: ${Log.getStackTraceString(ex)}")
        null
    }
}
