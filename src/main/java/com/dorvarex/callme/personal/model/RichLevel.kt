/*
 * Holds one level: its number, name, intro and cover image strings, and score.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class RichLevel(
    var level: Int,
    var name: String,
    var introImg: String,
    var coverImg: String,
    var score: Int)
