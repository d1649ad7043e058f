package com.dorvarex.callme.hostmatch.model

import androidx.annotation.Keep

/** The server's answer to startUserMatch: the match id; code is the match type it was started with. */
@Keep
data class MatchInfo(var id: Long = 0L, var code: Int = 0)
