/*
 * Result wrapper that carries a single boolean value.
 */
package com.dorvarex.live2.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class LoveGoddessResult(
   val boolVal: Boolean,
)
