/*
 * Sends a paged account-history query for the signed-in user to the revenue SDK's pay service, and
 * relays the SDK's answer back through the app's own CommonCallback. Each link in the call chain
 * is null-safe: if ServiceAxis gives no IRevenueService, or it has no middleRevenue or
 * middlePayService, no query is sent and the caller's callback is never invoked.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.AccountHistoryApi
import com.selnovel.live.gift.CommonCallback
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryUserAccountHistoryReqParams
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService

@ServiceRegister(serviceInterface = AccountHistoryApi::class)
class AccountHistoryServiceImpl : AccountHistoryApi {

    override fun queryMyAccountHistory(
        lastId: Long,
        callback: CommonCallback<RevenueRecordResult>
    ) {
        // lastId is passed straight through as startIndex, so the caller sets where the page
        // begins. uid and the one-time token come from the auth layer at call time.
        val queryAccountHistoryParams = QueryUserAccountHistoryReqParams().apply {
            uid = AccountProvider.uid
            token = AuthFacade.getOtp("")
            appId = 2001
            usedChannel = BasicConfig.priority
            currencyType = 2001

            //start index
            startIndex = lastId
        }
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.queryRevenueRecordByUid(queryAccountHistoryParams, AccountHistoryCallback(callback))
    }

    /**
     * Adapter from the SDK's IResult to CommonCallback. It drops the PayCallBackBean and forwards
     * only the result on success, or the code and reason on failure.
     */
    private class AccountHistoryCallback constructor(private val callback: CommonCallback<RevenueRecordResult>) : IResult<RevenueRecordResult> {
        override fun onSuccess(result: RevenueRecordResult?, payCallBackBean: PayCallBackBean?) {
            callback.onSuccess(result)
        }

        override fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
            callback.onFail(code, failReason)
        }
    }
}
