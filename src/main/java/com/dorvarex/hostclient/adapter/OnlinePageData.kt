/*
 * One page of online users parsed by Gson: an optional lastId and the "list" array as onlineList.
 */
package com.dorvarex.hostclient.adapter

import androidx.annotation.Keep
import com.dorvarex.callme.commonresource.entity.ListUserBean
import com.google.gson.annotations.SerializedName

@Keep
data class OnlinePageData(
    var lastId: String?,
    @SerializedName("list")
    var onlineList: ArrayList<ListUserBean>
)
