/*
 * Holds one page of online users parsed by Gson, mapping the JSON key list to onlineList.
 */
package com.dorvarex.callme.personal.adapter

import androidx.annotation.Keep
import com.dorvarex.callme.personal.model.FansUserBean
import com.google.gson.annotations.SerializedName

@Keep
data class OnlinePageData(
    var lastId: String?,
    @SerializedName("list")
    var onlineList: ArrayList<FansUserBean>
)
