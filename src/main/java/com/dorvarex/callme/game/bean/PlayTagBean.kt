/*
 * Holds one tag's numeric id and the name shown on its tab.
 */
package com.dorvarex.callme.game.bean

import androidx.annotation.Keep

@Keep
data class PlayTagBean(
    var id :Int,
    var name:String
)
