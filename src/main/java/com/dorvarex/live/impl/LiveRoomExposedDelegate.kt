/*
 * Forwards every ILiveRoomExposed call to the implementation that ILiveGlobalService returns,
 * fetching it again on each call so it tracks whatever that service currently gives back. If the
 * global service or the implementation is missing, methods without a result do nothing. Methods
 * with a result fall back to defaults: 0 for the on-mic user, room sid and room type, and false
 * for the match-fragment and permission checks. isLiveRoomSDKReleased falls back to true.
 */
package com.dorvarex.live.impl

import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.api.ILiveRoomExposed
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis

@ServiceRegister(serviceInterface = ILiveRoomExposed::class)
class LiveRoomExposedDelegate : ILiveRoomExposed {

    /**
     * Looked up once when the delegate is created. If it is null at that point, every call uses
     * the fallbacks for this delegate's whole life.
     */
    private val liveGlobalService = ServiceAxis.instance.getService(ILiveGlobalService::class.java)

    private fun getLiveRoomExposed() : ILiveRoomExposed? {
        return liveGlobalService?.getLiveRoomExposedImpl()
    }

    override fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        getLiveRoomExposed()?.inviteToLinkMicMessageReceived(info)
    }

    override fun getOnMicUserId(): Long {
        return getLiveRoomExposed()?.getOnMicUserId() ?: 0
    }

    override fun isMatchFragmentShowing(): Boolean {
        return getLiveRoomExposed()?.isMatchFragmentShowing() ?: false
    }

    override fun finishLiveRoom(preReleaseRes: Boolean) {
        getLiveRoomExposed()?.finishLiveRoom(preReleaseRes)
    }

    override fun isLiveRoomSDKReleased(): Boolean {
        return getLiveRoomExposed()?.isLiveRoomSDKReleased() ?: true
    }

    override fun isLiveRoomPermisstionGranted(): Boolean {
        return getLiveRoomExposed()?.isLiveRoomPermisstionGranted() ?: false
    }

    override fun getRoomSid(): Long {
        return getLiveRoomExposed()?.getRoomSid() ?: 0
    }

    override fun getRoomType(): Int {
        return getLiveRoomExposed()?.getRoomType() ?: 0
    }

    override fun onLiveEnd() {
        getLiveRoomExposed()?.onLiveEnd()
    }

}
