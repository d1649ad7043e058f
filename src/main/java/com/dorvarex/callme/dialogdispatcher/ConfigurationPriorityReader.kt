/*
 * Supplies dialog priorities by name from a JSON map stored in the multi-process shared
 * preferences under keyDialogPriorityMap. The map is read and parsed once, on the first
 * getPriority call, and then kept for the life of the process, so later changes to the stored
 * value are not seen.
 */
package com.dorvarex.callme.dialogdispatcher

import android.util.Log
import com.dorvarex.callme.dialogdispatcher.interfaces.IPriorityReader
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ConfigurationPriorityReader : IPriorityReader {

    private const val TAG = "ConfigurationPriorityReader"

    // 从配置读取优先级表，解析失败时使用默认优先级
    private val priorities: Map<String, Int> by lazy {
        runCatching {
            val json = MultiProcessSharedPref.getInstance().getString("keyDialogPriorityMap", "")
            LogHelper.logError(
                TAG,
                "json = $json"
            )
            // An empty stored value makes Gson return null, and the cast to a non-null map then
            // throws, so a missing key also ends in the defaults below.
            Gson().fromJson<Any>(json, object : TypeToken<Map<String, Int>>() {}.type) as Map<String, Int>
        }.getOrElse {
            LogHelper.logWithoutThrowable(
                TAG,
                "getPriorities error -> ${it} ${Log.getStackTraceString(it)}"
            )
            return@getOrElse mapOf(
                "BindGoogleDialog" to 0,
                "FreePrivateCallCouponDialog" to 1,
                "GroupChatInviteDialog" to 2,
                "AnnouncementDialog" to 3,
                "RichLevelUpDialog" to 4,
                "WheelDialog" to 5
            )
        }
    }

    /**
     * Names missing from the map get 0. With the defaults, "WheelDialog" gives 5, while an unknown
     * name gives the same 0 as "BindGoogleDialog".
     */
    override fun getPriority(dialogName: String): Int = priorities[dialogName] ?: 0

}
