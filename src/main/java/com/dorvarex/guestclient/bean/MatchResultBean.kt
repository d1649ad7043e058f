package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

/** The server's answer to startUserMatch: match id, room sid, the matched user's clip and user. */
@Keep
data class MatchResultBean(
    val id: Long = 0L,
    val sid: Long = 0L,
    val url: String? = null,
    val userInfoVO: MatchUserVO? = null
) {
    @Keep
    data class MatchUserVO(val uid: Long = 0L)
}
