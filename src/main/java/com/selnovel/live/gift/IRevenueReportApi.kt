/*
 * Reports a successful charge under an event id; the charge message may be null.
 */
package com.selnovel.live.gift

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage

/**
 * Funtion: 充值埋点
 *
 */
interface IRevenueReportApi {
    fun reportChargeSuccess(eventId: String, result: CurrencyChargeMessage?)
}
