package com.selnovel.live.gift

import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult

/**
 * Funtion:个人充值记录 API
 *
 */
interface AccountHistoryApi {
    /**
     * 查询充值记录
     */
    fun queryMyAccountHistory(lastId: Long, callback: CommonCallback<RevenueRecordResult>)
}
