/*
 * Immutable data class holding the entrance's show flag as an Int, pay count, two cover image
 * strings and a title.
 */
package com.dorvarex.guestclient.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class MultiRoomEntrance(
    val show: Int,
    val payCount: Int,
    val coverThumbnail: String,
    val cover: String,
    val title: String
)
