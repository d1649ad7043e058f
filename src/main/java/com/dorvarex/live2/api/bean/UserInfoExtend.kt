/*
 * Target type when RoomMemberBean.fromProto parses a user's JSON extend string; privileges may be
 * null.
 */
package com.dorvarex.live2.api.bean

import com.dorvarex.callme.commonresource.entity.UserPrivilege

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class UserInfoExtend (
    val regionIcon: String,
    val region: String,
    val regCountry: String,
    val gold: Int,
    val type: Int,
    val privileges: MutableList<UserPrivilege>?
)
