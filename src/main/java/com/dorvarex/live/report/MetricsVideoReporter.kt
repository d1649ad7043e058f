/*
 * Sends video timing costs through Hiido the same way MetricsLiveReporter does, but with the fixed
 * code 50386 and descriptions only for types 10 and 11.
 */
package com.dorvarex.live.report

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.hiido.api.IHiido
import tv.athena.core.axis.ServiceAxis

object MetricsVideoReporter {

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE)
    annotation class VideoCostReportType

    /**
     * 上报MetricsVideoReporter
     * VideoCostReportType
     */
    fun reportCost(costTime: Long, reportType: Int) {
        val hiido = ServiceAxis.getService(IHiido::class.java)
        if(hiido == null || reportType==0) {
            // Both log lines use the tag MetricsLiveReporter, so they appear among the live
            // reporter's entries.
            LogHelper.logError("MetricsLiveReporter", "no hiido service")
        } else {
            LogHelper.logWarning("MetricsLiveReporter", "MetricsVideoReporter reportType:$reportType costTime:$costTime desc:${getReportDesc(reportType)}")
            hiido.reportReturnCode(50386,
                getReportDesc(reportType),
                costTime,
                "200")
        }
    }

    /**
     * Types other than 10 and 11 map to an empty description, yet reportCost still sends them when
     * they are non-zero.
     */
    private fun getReportDesc(reportType: Int): String {
        return when (reportType) {
            10 -> "\u9884\u52a0\u8f7d\u4e0b\u4e00\u4e2a\u5361\u7247\u89c6\u9891\u6587\u4ef6\u65f6\u95f4\u5dee"
            11 -> "\u64ad\u653e\u5361\u7247\u89c6\u9891\u65f6\u95f4\u5dee"

            else -> ""
        }
    }
}
