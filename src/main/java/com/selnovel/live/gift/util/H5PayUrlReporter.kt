/*
 * Sends an H5 pay URL metric to the IHiido service if that service is registered, labelling it
 * with a description of the report type.
 */
package com.selnovel.live.gift.util

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.hiido.api.IHiido
import tv.athena.core.axis.ServiceAxis

object H5PayUrlReporter {
    @Target(AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class H5PayType

    /**
     * Reports only when the service exists and reportType is not zero; a zero type also falls
     * through to the "no hiido service" log.
     */
    fun reportPayUrl(reportType: @H5PayType Int, countName: String) {
        val hiido = ServiceAxis.instance.getService(IHiido::class.java)
        if (hiido != null && reportType != 0) {
            LogHelper.logWarning("H5PayUrlReporter", "MetricsVideoReporter reportType:$reportType countName:$countName desc:${describeType(reportType)}")
            hiido.reportCode(50415, describeType(reportType), countName = countName)
        } else {
            LogHelper.logError("H5PayUrlReporter", "no hiido service")
        }
    }

    private fun describeType(type: Int): String {
        // Only types 20 and 21 have a description; any other non-zero type is still reported, with
        // an empty description.
        return when(type) {
            20 -> "H5收银台支付链接(一期)"
            21 -> "H5支付商品的链接(二期)"
            else -> ""
        }
    }
}
