/*
 * A mutable mic index with play and selection flags, and all three constructor arguments are
 * required.
 */
package com.dorvarex.callme.game.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class RoomPositionData(var micIndex: Int, var isPlayGame: Boolean, var isSelect: Boolean)
