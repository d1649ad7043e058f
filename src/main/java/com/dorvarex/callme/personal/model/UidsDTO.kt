/*
 * Wraps a list of numeric user ids in one immutable value.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class UidsDTO(val uids: List<Long>)
