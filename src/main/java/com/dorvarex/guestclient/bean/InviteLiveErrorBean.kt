/*
 * Groups the invite result fields, and every field must be supplied.
 */
package com.dorvarex.guestclient.bean

import androidx.annotation.Keep

@Keep
data class InviteLiveErrorBean(
    var access: Boolean,
    var code:Int,
    var inviteId: Long,
    var videoUrl: String,
    var failUid: Long
)
