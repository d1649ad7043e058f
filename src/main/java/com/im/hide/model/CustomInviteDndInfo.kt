/*
 * Immutable holder for a single non-null message content string.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class CustomInviteDndInfo(
    val content: String, //消息内容
)
