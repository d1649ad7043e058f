/*
 * Reports a successful charge as a key event carrying the charge's order id, and is registered
 * under IRevenueReportApi. A null message or a null order id sends an empty string instead.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.IRevenueReportApi
import com.selnovel.live.gift.report.RevenueReporter
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IRevenueReportApi::class)
internal class RevenueReportApiImpl : IRevenueReportApi {
    override fun reportChargeSuccess(eventId: String, result: CurrencyChargeMessage?) {
        RevenueReporter.reportKeyEvent(eventId, result?.orderId ?: "")
    }

}
