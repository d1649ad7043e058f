/*
 * Pairs a lastId string with a list of MultiRoom entries, and can be written through Java
 * serialization.
 */
package com.dorvarex.guestclient.bean

import java.io.Serializable

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class MultiRoomVo(val lastId: String, val rooms: List<MultiRoom>) : Serializable
