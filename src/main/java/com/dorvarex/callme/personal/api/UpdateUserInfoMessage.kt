package com.dorvarex.callme.personal.api

import com.dorvarex.callme.commonresource.entity.UserInfo
import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.sly.SlyMessage

/**
 * 更新信息的消息
 *
 */
@ProguardKeepClass
data class UpdateUserInfoMessage(val info: UserInfo) : SlyMessage
