/*
 * Holds a token, a file name and a CDN domain as values.
 */
package com.dorvarex.callme.personal.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class TokenBean(
    val token: String,
    val fileName: String,
    val cdnDomain: String
)
