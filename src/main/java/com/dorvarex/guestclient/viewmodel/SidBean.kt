/*
 * Mutable pair of a nullable sid and a room type, kept through code shrinking.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.annotation.Keep

@Keep
data class SidBean(
    var sid: Long?,
    var roomType: Int
)
