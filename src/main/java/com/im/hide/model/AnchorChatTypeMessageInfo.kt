/*
 * Immutable value pairing a user id with an integer chat type code.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AnchorChatTypeMessageInfo(
    val uid: Long,
    val chatType: Int
)
