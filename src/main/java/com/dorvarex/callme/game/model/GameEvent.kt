/*
 * A game status and id event sent as a SlyMessage; selectMicPos defaults to 0.
 */
package com.dorvarex.callme.game.model

import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.sly.SlyMessage

@ProguardKeepClass
data class GameEvent(val gameStatus: Int, val gameId: String, val selectMicPos: Int = 0) : SlyMessage
