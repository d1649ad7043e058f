/*
 * Immutable tab descriptor: an id plus the name shown as page title.
 */
package com.dorvarex.hostclient.adapter

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class OnlineTabTittleBean(
    val tabId: String,
    val name: String
)
