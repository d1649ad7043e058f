/*
 * Immutable carrier for a channel invitation: business type, paid-user count and avatar list, all
 * required and non-null.
 */
package com.dorvarex.live2.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class InviteUserToChannelVo (
    // 业务类型
    val liveBzType: Int,
    // 付费人数
    val payCount: Int,
    // 头像列表
    val avatarList: ArrayList<String>,
)
