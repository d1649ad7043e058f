/*
 * Gson fills normalText from the JSON key "text" and highLightText from "uriText", and @Keep stops
 * the shrinker from removing or renaming the class.
 */
package com.im.hide.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CoinsGetForInviteMsgInfo(
    @SerializedName(value = "text")
    val normalText: String,
    @SerializedName(value = "uriText")
    val highLightText: String)
