/*
 * Extension check on Int: 7.isSpecialRoomType() is true, and 0 or any other value gives false.
 */
package com.dorvarex.live.api

fun Int.isSpecialRoomType() = this == 7
