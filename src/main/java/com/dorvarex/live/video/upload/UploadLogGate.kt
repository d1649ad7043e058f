/*
 * Rate-limits log uploads by keeping the last upload time in the default shared preferences.
 * isUploadDue checks whether more than the given number of days has passed, and when it has, it
 * records the current time.
 */
package com.dorvarex.live.video.upload

import android.content.Context
import android.preference.PreferenceManager

object UploadLogGate {

    private fun saveLastUploadTime(context: Context, time: Long) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong("live_room_last_up_load_log_time", time).apply()
    }

    fun isUploadDue(context: Context, days: Int): Boolean {
        val item = "live_room_last_up_load_log_time"
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val lastUploadTime = defaultSharedPreferences.getLong(item, 0)
        val curTime = System.currentTimeMillis()
        // Days are widened to Long before multiplying, so large day counts do not overflow Int. A
        // missing key reads as 0, which makes the first call true.
        val result = curTime - lastUploadTime > days * 24L * 60 * 60 * 1000

        if (result) {
            saveLastUploadTime(context, curTime)
        }
        return result
    }
}
