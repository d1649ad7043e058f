/*
 * Loads pages of account revenue records through the AccountHistoryApi service found via
 * ServiceAxis and publishes them as LiveData. loadAccountHistory sends the page number with a
 * callback. On success, page 0 replaces the list and any later page is appended to the list
 * already held in records, so appending needs a list from page 0 first. Transport failures and
 * replies without a record list are both published to errors as a DlThrowable.
 */
package com.dorvarex.callme.personal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.AccountHistoryApi
import com.selnovel.live.gift.CommonCallback
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.FrameworkLog
import com.yy.mobile.framework.revenuesdk.payapi.bean.RevenueRecord
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult
import tv.athena.core.axis.ServiceAxis

/**
 * description ：交易记录ViewModel
 */
class TransactionViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the merged record list: replaced on page 0 and extended in place for later pages.
     */
    val records = MutableLiveData<List<RevenueRecord>>()
    val errors = MutableLiveData<DlThrowable>()

    companion object{

    }

    fun loadAccountHistory(page: Long) {
        // If no AccountHistoryApi is registered, the ?. call skips the request and neither records
        // nor errors changes.
        val api = ServiceAxis.getService(AccountHistoryApi::class.java)
        api?.queryMyAccountHistory(page, object : CommonCallback<RevenueRecordResult> {
            override fun onSuccess(t: RevenueRecordResult?) {
                handleSuccess(t)
            }

            fun handleSuccess(result: RevenueRecordResult?) {
                FrameworkLog.logInfo("TransactionViewModel", "queryMyAccountHistory success result = ${result?.revenueRecordList.toString()}")
                if (result?.revenueRecordList != null) {
                    // Only 0L resets the list. For example, page 0 with 20 records then page 1
                    // with 15 leaves 35 in order, and loading page 0 again starts over with a
                    // fresh list.
                    if (page == 0L) {
                        records.value = result.revenueRecordList
                    } else {
                        // 翻页时追加到已有列表
                        val currentRecords = records.value as MutableList<RevenueRecord>?
                        currentRecords?.addAll(result.revenueRecordList)
                        // Reassigning the same list is what notifies observers, because addAll
                        // alone changes the contents without a LiveData update.
                        records.value = currentRecords
                    }
                } else {
                    // A null result and a null list are both reported with code -1 and a fixed
                    // message.
                    errors.value = DlThrowable(-1, "result is null")

                }

            }

            override fun onFail(errorCode: Int, failReason: String?) {
                // A null failReason becomes an empty message, so DlThrowable always receives a
                // string.
                errors.value = DlThrowable(errorCode, failReason ?: "")
                FrameworkLog.logInfo("TransactionViewModel", "queryMyAccountHistory fail errorCode = $errorCode failReason = $failReason")
            }
        })
    }

}
