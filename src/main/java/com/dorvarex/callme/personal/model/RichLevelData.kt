/*
 * Holds a uid's current level, icon, background and score, the score to the next level, and the
 * RichLevel list; richLvList has no default.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class RichLevelData(var uid: Long,
                         var level: Int = 1,
                         var icon: String = "",
                         var background: String = "",
                         var score: Int = 0,
                         var toNextLvScore: Int = 0,
                         var richLvList: List<RichLevel>)
