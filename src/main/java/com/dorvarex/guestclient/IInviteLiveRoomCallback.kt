/*
 * Callback pair for live-room invitations that reports the acquired sid and asks for unbinding
 * with a reason string.
 */
package com.dorvarex.guestclient

interface IInviteLiveRoomCallback {
    /**
     * 邀请开播的回调
     * */
    fun onStartLiveSidGet(sid: Long, liveBzType: Int,  inviteUid: Long, inviteFrom: Int)
    /**
     * 解绑直播间并且取消邀请上麦
     * */
    fun unBindLiveInfoAndCancelInviteReq(sid: Long, uid: Long, cancelReason: String)
}
