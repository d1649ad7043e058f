/*
 * Turns push payload JSON into NotifyInfo objects, either from an Intent's payload extra or from a
 * raw message string. Intent parsing uses the shared gson instance and lets parse errors
 * propagate; the string paths build a plain Gson, catch any exception, log it and return null
 * instead.
 */
package com.dorvarex.callme.push

import android.content.Intent
import android.text.TextUtils
import androidx.annotation.Keep
import com.dorvarex.callme.framework.log.LogHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder

@Keep
object NavigationIntentParser {

    private const val TAG = "NavigationIntentParser"
    var gson = GsonBuilder().disableHtmlEscaping().create()
    private const val PUSH_INTENT_PAYLOAD_EXTRA = "payload"

    private const val MODULE_VIDEO = "/video"

    private const val MODULE_PARAM_VIDEOID = "videoId"


    fun parsePayloadDataFromIntent(intent: Intent?): NotifyInfo? {
        if (intent == null)
            return null

        val json: String? = intent.getStringExtra(PUSH_INTENT_PAYLOAD_EXTRA)
        // A null intent extra or an empty one yields null without invoking Gson.
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            gson.fromJson<NotifyInfo>(json, NotifyInfo::class.java)
        }
    }

    /**
     * 解析FCM Push消息
     */
    fun parsePushMsg(msg: String): NotifyInfo? {
        var notifyInfo: NotifyInfo? = null
        try {
            notifyInfo = parseNotifyInfo(msg)
        } catch (e: Exception) {
            LogHelper.logWithoutThrowable(TAG, "parseJson notifyInfo error:${e}")
        }
        return notifyInfo
    }

    fun parseNotifyInfo(msg: String?): NotifyInfo? {
        if (TextUtils.isEmpty(msg)) {
            return null
        }
        var notifyInfo: NotifyInfo? = null
        try {
            LogHelper.logError(TAG, "parsePushMsg msgbody = ${msg}");
            notifyInfo = Gson().fromJson(msg, NotifyInfo::class.java)
            // Marks the result as not coming from a third party; if Gson yields null, the
            // exception thrown here is caught below and null is returned.
            notifyInfo!!.pushFromThird = false
            LogHelper.logError(TAG, "parsePushMsg info= $notifyInfo");
        } catch (e: Exception) {
            LogHelper.logWithoutThrowable(TAG, "parseJson notifyInfo error:${e}")
        }
        return notifyInfo
    }

}
