/*
 * Immutable value carrying message content plus an action URL and its description text.
 */
package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AnchorRankSystemMsgInfo(
    val content:String,
    val actionUrl: String,
    val actionDesc: String
)
