/*
 * Holds one question page parsed by Gson, with the JSON keys "multi", "question" and "options"
 * mapped to the selection mode, title and option list.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep
import com.dorvarex.guestclient.bean.GoddessSelectBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GoddessPageEntity(
    var id: String,
    @SerializedName("multi")
    var isMultiSelect: Boolean = false,
    @SerializedName("question")
    var title: String,
    @SerializedName("options")
    var goddessList: MutableList<GoddessSelectBean>?
) : Serializable
