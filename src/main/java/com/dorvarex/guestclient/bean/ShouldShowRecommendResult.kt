/*
 * Immutable result pairing a uid with a show Boolean and a msg string, also kept through
 * shrinking.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class ShouldShowRecommendResult(
    val uid: Long,
    val show: Boolean,
    val msg: String
)
