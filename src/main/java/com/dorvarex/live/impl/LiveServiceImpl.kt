/*
 * Implements ILiveService by sending room entry, match start and bring-to-front requests to
 * LiveRoomStarter, and by showing the apply-connect dialog itself. It keeps no state.
 * enterLiveRoomWithUid and enterLiveRoom end in the same LiveRoomStarter.startLiveRoom call. The
 * first of them builds the LiveInviteInfo from separate arguments, while the second takes one the
 * caller has already built.
 */
package com.dorvarex.live.impl

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.live.LiveRoomStarter
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.dialog.ApplyConnectReqDialogFragment
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ILiveService::class)
class LiveServiceImpl : ILiveService {

    private val tag = "LiveService"

    /**
     * Packs the separate arguments into a LiveInviteInfo. uid becomes inviteUid and from becomes
     * inviteFrom.
     */
    override fun enterLiveRoomWithUid(context: Context, uid: Long, from: Int, inviteType: Int, backgroundUrl: String?, startForResult: Boolean, multiSid: Long) {
        // inviteType fills inviteToRoomType. Every LiveInviteInfo field not named here keeps its
        // default.
        val builder = LiveInviteInfo(inviteUid = uid, inviteToRoomType = inviteType, startForResult = startForResult, inviteFrom = from, backgroundUrl = backgroundUrl, multiSid = multiSid)
        LiveRoomStarter.startLiveRoom(context, builder)
    }

    override fun enterLiveRoom(context: Context, builder: LiveInviteInfo) {
        LiveRoomStarter.startLiveRoom(context, builder)
    }

    override fun startLiveRoomForMatch(context: Context, matchInfoBean: MatchInfoBean) {
        LiveRoomStarter.startLiveRoomForMatch(context, matchInfoBean)
    }

    /**
     * The tag parameter shadows the class's tag field, so the dialog is added under the caller's
     * tag and not under the service's log tag.
     */
    override fun showApplyConnectDialog(fm: FragmentManager, tag: String) {
        ApplyConnectReqDialogFragment.newInstance().show(fm, tag)
    }

    override fun moveLiveRoomToForeground(activity: Activity) {
        LiveRoomStarter.moveLiveRoomToFront(activity)
    }
}
