/*
 * Immutable record of a URL, a thumbnail URL and four integer fields.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ADDResourceDTO(
    val url: String,
    val thumbnailUrl: String,
    val category: Int,
    val type: Int,
    val num: Int,
    val location: Int
)
