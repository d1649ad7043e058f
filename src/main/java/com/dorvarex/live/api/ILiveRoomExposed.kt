/*
 * Declares the room features exposed to other code. Most members have defaults, such as 0 for ids
 * and true for the permission and release checks. Implementers must supply only
 * inviteToLinkMicMessageReceived and isMatchFragmentShowing.
 */
package com.dorvarex.live.api

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

/**
 * 在房间内被需要exposed时依赖该class提供的指定功能
 */
interface ILiveRoomExposed {
    /**
     * 获取主持人 uid
      */
    fun getOnMicUserId(): Long = 0L
    fun finishLiveRoom(preReleaseRes: Boolean) {
    }
    fun isLiveRoomPermisstionGranted(): Boolean = true // sdk权限是否都授予过了
    fun isLiveRoomSDKReleased(): Boolean = true // 是否已经释放过sdk
    fun getRoomType(): Int = 0
    fun getRoomSid(): Long = 0L
    fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?)
    fun onLiveEnd() {
    }
    fun isMatchFragmentShowing(): Boolean
}
