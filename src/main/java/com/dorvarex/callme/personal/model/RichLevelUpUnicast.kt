/*
 * Immutable value pairing an award name and two icon strings with the old and new level numbers.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class RichLevelUpUnicast(val awardName: String,

                              val icon1: String,

                              val icon2: String,

                              val oldLevel: Int,

                              val newLevel: Int)
