package com.dorvarex.live.api

import androidx.lifecycle.Lifecycle

/**
 * 直播房事件分发
 */
data class LiveRoomLifecycleEvent(
        val exposed: ILiveRoomExposed,
        val lifeEvent: Lifecycle.Event
)
