/*
 * Pairs a nullable boolean outcome with a nullable description.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ChangeUiTypeResult(
        var boolVal: Boolean?,
        var desc: String?
)
