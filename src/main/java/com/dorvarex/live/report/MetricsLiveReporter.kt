/*
 * Reports live-flow timing costs to the Hiido service looked up through ServiceAxis. reportCost
 * refuses a missing service or a zero type. Otherwise it logs the call and sends the fixed code
 * 50362, a description chosen by getReportDesc, the cost and the string "200". startTime,
 * connectTime and firstFrameTime live on the singleton object, so each holds one process-wide
 * value for callers to fill and read.
 */
package com.dorvarex.live.report

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.hiido.api.IHiido
import tv.athena.core.axis.ServiceAxis

/**
 * @Description 直播耗时上报
 */
object MetricsLiveReporter {

    /**
     * Marker for type usages, kept at runtime and carrying no parameters.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE)
    annotation class LiveCostReportType    // 上报业务类型

    var startTime: Long = 0

    var connectTime: Long = 0

    var firstFrameTime = 0L

    /**
     * 上报MetricsLiveReporter
     * LiveCostReportType
     */
    fun reportCost(costTime: Long, reportType: Int) {
        val hiido = ServiceAxis.getService(IHiido::class.java)
        // A type of 0 is handled like a missing service: only the error line is written and
        // nothing is sent.
        if(hiido == null || reportType==0) {
            LogHelper.logError("MetricsLiveReporter", "no hiido service")
        } else {
            LogHelper.logWarning("MetricsLiveReporter", "MetricsLiveReporter reportType:$reportType costTime:$costTime desc:${getReportDesc(reportType)}")
            // Unknown non-zero types are still sent, with an empty description. Example:
            // reportCost(1200, 50460) sends 50362, "StartLive_Time", 1200 and "200".
            hiido.reportReturnCode(50362,
                getReportDesc(reportType),
                costTime,
                "200")
        }
    }

    /**
     * Maps a type to its description. Codes 50353 to 50361 return escaped non-ASCII text, 50460 to
     * 50470 and 50500 to 50501 return ASCII names, and any other code returns an empty string.
     */
    private fun getReportDesc(reportType: Int): String {
        return when (reportType) {
            50353 -> "\u5339\u914d\u6a21\u5f0f\uff0c\u53d1\u9001\u9080\u8bf7\u65b9\uff0c\u5f00\u59cb\u5339\u914d\u5230\u53d1\u9001\u8fde\u9ea6\u9080\u8bf7\u65f6\u95f4\u5dee"
            50354 -> "\u5339\u914d\u6a21\u5f0f\uff0c\u88ab\u9080\u8bf7\u65b9\uff0c\u5f00\u59cb\u5339\u914d\u5230\u63a5\u53d7\u8fde\u9ea6\u9080\u8bf7\u65f6\u95f4\u5dee"
            50355 -> "\u5339\u914d\u6a21\u5f0f\uff0c\u53d1\u9001\u9080\u8bf7\u65b9\uff0c\u9996\u5e27\u65f6\u95f4"
            50356 -> "\u5339\u914d\u6a21\u5f0f\uff0c\u88ab\u9080\u8bf7\u65b9\uff0c\u9996\u5e27\u65f6\u95f4"
            50357 -> "\u79c1\u5bc6\u6a21\u5f0f\uff0c\u53d1\u9001\u9080\u8bf7\u65b9\uff0c\u62e8\u6253\u5230\u5bf9\u65b9\u63a5\u542c\u65f6\u95f4\u5dee"
            50358 -> "\u79c1\u5bc6\u6a21\u5f0f\uff0c\u88ab\u9080\u8bf7\u65b9\uff0c\u6765\u7535\u5230\u63a5\u542c\u65f6\u95f4\u5dee"
            50359 -> "\u79c1\u5bc6\u6a21\u5f0f\uff0c\u53d1\u9001\u9080\u8bf7\u65b9\uff0c\u9996\u5e27\u65f6\u95f4"
            50360 -> "\u79c1\u5bc6\u6a21\u5f0f\uff0c\u88ab\u9080\u8bf7\u65b9\uff0c\u9996\u5e27\u65f6\u95f4"
            50361 -> "\u5339\u914d\u6a21\u5f0f\uff0c\u53d1\u9001\u9080\u8bf7\u65b9\uff0c\u53d1\u9001\u8fde\u9ea6\u9080\u8bf7\u5230\u5bf9\u65b9\u63a5\u53d7\u8fde\u9ea6\u65f6\u95f4\u5dee"

            50460 -> "StartLive_Time"
            50461 -> "Publish_Stream_Time"
            50462 -> "Accept_Link_Mic_Time"
            50463 -> "Invite_On_Mic_Time"
            50464 -> "match_succeed_to_show_video_time"
            50465 -> "enter_room_t_show_video_time"
            50466 -> "accept_invite_to_show_video_time"
            50467 -> "bind_liveinfo_and_accept_invite_time"
            50468 -> "bind_liveinfo_and_send_invite_time"
            50469 -> "accept_invite_room_info_time"
            50470 -> "send_invite_room_info_time"

            50500 -> "multi_room_join_media_channel_time"
            // 远端首帧时间
            50501 -> "multi_live_frame_remote_time"

            else -> ""
        }
    }
}
