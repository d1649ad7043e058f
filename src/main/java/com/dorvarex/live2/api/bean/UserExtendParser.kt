/*
 * Reads single fields from a user's JSON extend string, returning an empty string or 0 when the
 * text is null, empty or malformed, or when the key is missing or has another type.
 */
package com.dorvarex.live2.api.bean

import org.json.JSONException
import org.json.JSONObject

fun String.parseCountry(): String {
    return getJsonString(this, "region")
}

fun String.parseRegionIcon(): String {
    return getJsonString(this, "regionIcon")
}

fun String.parseUserType(): Int {
    return getJsonInt(this, "type")
}

fun birthdayToAge(birthday:Long):Int {
    return AgeCalculator.calculateAge(birthday)
}

private fun getJsonString(extend: String?, key: String): String {
    if (extend.isNullOrEmpty()) {
        return ""
    }

    try {
        val json = JSONObject(extend)

        // JSONObject.get throws JSONException for a missing key, which the catch below turns into
        // an empty string.
        return if (json.get(key) is String) {
            val value = json.get(key) as String
            if (value.isNotEmpty()) value else ""
        } else {
            ""
        }
    } catch (e: JSONException) {
        return ""
    }
}

private fun getJsonInt(extend: String?, key: String): Int {
    if (extend.isNullOrEmpty()) return  0

    try {
        val json = JSONObject(extend)
        // Only an Int value counts, so "type":"1" yields 0.
        return if (json.get(key) is Int) (json.get(key) as Int) else 0
    } catch (e: JSONException) {
        return 0
    }
}
