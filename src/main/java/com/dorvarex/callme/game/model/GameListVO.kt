/*
 * Wraps a list of GameVO entries and is marked Keep.
 */
package com.dorvarex.callme.game.model

import androidx.annotation.Keep

@Keep
data class GameListVO(
    val list: List<GameVO>
)
