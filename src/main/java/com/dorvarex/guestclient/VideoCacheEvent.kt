/*
 * Holds a mutable completion flag and an optional URL for one video cache event.
 */
package com.dorvarex.guestclient

data class VideoCacheEvent(
    var isComplete: Boolean,
    var url: String?
)
