package com.im.hide.model

import tv.athena.annotation.ProguardKeepClass

/**
 * @param isCancelRecord 是否需要撤回该条消息
 * @param duration 时长
 */
@ProguardKeepClass
data class CustomLiveRoomData(
    val isCancelRecord: Boolean,
    val duration: Long
)
