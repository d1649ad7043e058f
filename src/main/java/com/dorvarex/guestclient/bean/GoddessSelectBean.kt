/*
 * Holds a selectable entry with a required id and an optional label and picture; Gson fills picUrl
 * from the JSON key url.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GoddessSelectBean(
    var isSelect: Boolean = false,
    var id:String,
    var label:String? = null,
    @SerializedName("url")
    var picUrl: String? = null
) : Serializable
