/*
 * Pairs a list of CallRecordBean rows with a string paging id.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

@Keep
data class CallRecordEntity(
        var list: ArrayList<CallRecordBean>,   //列表数据
        var lastId: String    //翻页id
)
