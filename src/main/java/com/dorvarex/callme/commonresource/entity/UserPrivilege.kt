package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass
import java.io.Serializable

/**
 * One privilege a user holds: its type and category (e.g. "User"/"HeadEffective"), its resource
 * url, a JSON `expand` with extra settings, and an end date in ms (null: never expires).
 */
@ProguardKeepClass
data class UserPrivilege(
    val type: String? = null,
    val category: String? = null,
    val url: String? = null,
    val expand: String? = null,
    val endDate: Long? = null
) : Serializable
