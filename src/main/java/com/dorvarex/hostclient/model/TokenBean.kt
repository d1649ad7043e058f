/*
 * An immutable pair of a token and a file name.
 */
package com.dorvarex.hostclient.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class TokenBean(val token: String, val fileName: String)
