/*
 * Gson-parsed page of CardUserBean users; @Keep stops shrinking from renaming fields that
 * reflection reads.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CardPageData(
    var extend: String?,
    @SerializedName("users")
    var userList: ArrayList<CardUserBean>
)
