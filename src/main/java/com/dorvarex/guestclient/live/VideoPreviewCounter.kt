/*
 * Counts video previews per local calendar day in multi-process shared preferences, using a key
 * built from the yyyyMMdd date. Previews are allowed while today's count is 20 or less.
 */
package com.dorvarex.guestclient.live

import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import java.text.SimpleDateFormat
import java.util.Date

object VideoPreviewCounter {

    private val dateFormat = SimpleDateFormat("yyyyMMdd")

    /**
     * 根据用户当天的本地视频预览播放数，判断此用户是否能播放预览视频
     */
    fun canShowVideoPreview(): Boolean {
        // The date string comes from the device clock in the default time zone.
        val dateFormatStr = dateFormat.format(Date())
        val records = getVideoPreviewCount(dateFormatStr)
        return records <= 20
    }

    /**
     * A new day produces a new key, so the count starts again from 0 without any reset step; for
     * example, a stored 5 becomes 6.
     */
    fun incrementVideoPreviewCount() {
        val dateFormatStr = dateFormat.format(Date())
        val lastRecord = getVideoPreviewCount(dateFormatStr)
        FrameworkLog.logError(
            "UserPageViewManager",
            "addVideoPreviewCount key $dateFormatStr, lastRecord $lastRecord"
        )
        MultiProcessSharedPref.getInstance()
            .putInt("key_video_preview_$dateFormatStr", lastRecord + 1)
    }

    fun getVideoPreviewCount(dateFormatStr: String): Int {
        return MultiProcessSharedPref.getInstance()
            .getInt("key_video_preview_$dateFormatStr", 0)

    }

}
