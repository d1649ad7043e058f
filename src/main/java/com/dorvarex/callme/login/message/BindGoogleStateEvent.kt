package com.dorvarex.callme.login.message

import androidx.annotation.Keep
import tv.athena.core.sly.SlyMessage

/**
 * des: 通知 Google 绑定结果的事件消息
 */
@Keep
data class BindGoogleStateEvent(val isSuccess: Boolean): SlyMessage
