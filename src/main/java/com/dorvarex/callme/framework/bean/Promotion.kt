/*
 * Read-only promotion record. Gson maps the id, position, link and picUrl JSON keys onto its
 * fields. ext has no annotation, so it matches by its own name and defaults to null in the
 * constructor.
 */
package com.dorvarex.callme.framework.bean

import com.google.gson.annotations.SerializedName

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class Promotion(
        @SerializedName("id")
        val id: Int,
        @SerializedName("position")
        val position: String,
        @SerializedName("link")
        val link: String,
        @SerializedName("picUrl")
        val picUrl: String,
        val ext: String? = null
)
