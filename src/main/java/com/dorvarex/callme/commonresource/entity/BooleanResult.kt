/*
 * Wraps one read-only success flag in a data class.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class BooleanResult(val success : Boolean)
