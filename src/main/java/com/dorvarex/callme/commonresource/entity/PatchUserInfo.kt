/*
 * Wraps a map of UserInfo values keyed by Long ids.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class PatchUserInfo(
    val userMap: Map<Long, UserInfo>
)
