package com.im.hide.groupsend.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.im.hide.model.RemainBatchSendTimesVO

/**
 * Today's remaining group sends for text (batchType 0) and photo/video (1). It starts from the daily quota of
 * three each, as the send panels do; each send then lowers its count through UpdateBatchRemainSendTimes.
 */
class GroupSendMessageViewModel : ViewModel() {
    private val remainTimes = MutableLiveData<List<RemainBatchSendTimesVO>>(
        listOf(RemainBatchSendTimesVO(DAILY_QUOTA, 0), RemainBatchSendTimesVO(DAILY_QUOTA, 1))
    )

    fun remainTimesLiveData(): LiveData<List<RemainBatchSendTimesVO>> = remainTimes

    private companion object {
        const val DAILY_QUOTA = 3L
    }
}
