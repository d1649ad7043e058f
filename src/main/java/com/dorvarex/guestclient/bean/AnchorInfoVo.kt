/*
 * Holds one anchor's profile fields. All of them are read-only except showing, which defaults to
 * false and can be toggled after construction without copying the object.
 */
package com.dorvarex.guestclient.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AnchorInfoVo(
        val uid: Long,
        val nickname: String,
        val avatar: String,
        val video: String,
        val sid: Long,
        val signature: String,
        val region: String,
        val languages: String,
        val price: Long,
        val status: Int,
        val distance: String,
        var showing: Boolean = false
)
