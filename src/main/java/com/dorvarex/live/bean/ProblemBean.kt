/*
 * Describes one selectable problem option; isSelected starts false and can be changed.
 */
package com.dorvarex.live.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ProblemBean(
    val key: String,
    val i18n: String,
    var isSelected:Boolean = false
)
