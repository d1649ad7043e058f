/*
 * Wraps the JSON "list" array of Promotion entries in a mutable list that defaults to null.
 */
package com.dorvarex.callme.framework.bean

import com.google.gson.annotations.SerializedName

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class PromotionData(
        @SerializedName("list")
        var list: MutableList<Promotion>? = null
)
