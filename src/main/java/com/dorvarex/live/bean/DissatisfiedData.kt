/*
 * Carries the list of ProblemBean entries held in dissatisfiedEvaluates.
 */
package com.dorvarex.live.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class DissatisfiedData(
    val dissatisfiedEvaluates: ArrayList<ProblemBean>
)
