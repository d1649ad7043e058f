/*
 * Carries the single boolean outcome of an assessment as a value object.
 */
package com.dorvarex.live.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AssessResult(
    val boolVal:Boolean
)
