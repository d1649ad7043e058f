/*
 * Describes a gift's send user, keyed by uid; other fields have defaults, with type 1 and position
 * 0.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class GiftSendUser(
    val uid: Long,
    val nickName: String? = "",
    val avatarUrl: String? = "",
    val type: Int = 1,
    val position: Int = 0,
    val isImDialog: Boolean = false
)
