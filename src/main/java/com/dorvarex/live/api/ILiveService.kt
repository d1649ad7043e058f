/*
 * Declares the entry points for opening a live room. A room can be entered by invite info, by
 * match info, or by uid. The uid entry has defaults for invite type, background, result mode and
 * multiSid. The interface can also bring an existing room to the foreground and show the
 * apply-connect dialog.
 */
package com.dorvarex.live.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonresource.entity.MatchInfoBean

/**
 * 接口说明：外部能够通过这个接口，进入一个房间，是一个通用的入口API
 */
interface ILiveService {
    /**
     * 外部使用【直播间号，以及邀请信息】，进入房间
     */
    fun enterLiveRoom(context: Context, info: LiveInviteInfo)
    fun startLiveRoomForMatch(context: Context, matchInfoBean: MatchInfoBean)
    /**
     * 直接使用唯一的ID号，来作为进入房间的唯一凭证
     * context：context
     * uid：唯一凭证
     * from：直播间来源
     * multiSid：兼容新流程的参数
     */
    fun enterLiveRoomWithUid(
        context: Context
        , uid: Long
        , from: Int
        , inviteType: Int = 1
        , backgroundUrl: String? = ""
        , startForResult:Boolean = false
        , multiSid:Long = 0L
    )

    fun moveLiveRoomToForeground(activity: Activity)
    fun showApplyConnectDialog(fm: FragmentManager, tag: String)
}
