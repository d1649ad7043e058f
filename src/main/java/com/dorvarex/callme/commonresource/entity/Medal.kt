/*
 * An immutable medal record holding a sender uid, a name, an optional tip, an expiry value and a
 * URL.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class Medal(
        val senderUid: Long,
        val name: String,
        val tip: String?,
        val expireDate: Long,
        val url: String)
