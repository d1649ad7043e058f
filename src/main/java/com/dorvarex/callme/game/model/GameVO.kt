/*
 * A Serializable, Keep-annotated game description whose five fields, gameId included, are all
 * non-null Strings.
 */
package com.dorvarex.callme.game.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GameVO(
    val gameId: String,
    val name: String,
    val introduction: String,
    val iconUrl: String,
    val extend: String
) : Serializable
