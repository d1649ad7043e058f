/*
 * Installs one stream-change handler on a MicInfoListener and turns each event into updates of
 * LiveViewModel live data and fields. Each event first publishes a LiveStreamState, to
 * liveStatusLive or to streamInfoLive, depending on whether the stream's uid equals myUid. A
 * LIVING event then marks the remote link up and fills the inviter or guest info. An END event
 * marks the link down, sets likeLive and, for my own stream, clears the inviter.
 */
package com.dorvarex.live

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.DateUtil
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.bean.LineStreamInfo

internal class MicInfoListenerRegistrar(private val model: LiveViewModel) {

    /**
     * Called as registrar(listener). The handler keeps the model itself rather than copies of its
     * fields, so each event compares against the model's current myUid.
     */
    operator fun invoke(receiver: MicInfoListener) {
        receiver.onStreamChange { position: Int, liveStatus: LiveStatus, mediaType: Int, lineStreamInfo: LineStreamInfo, info: LpfUser.UserInfo? ->

            LogHelper.logWarning(
                    "LiveViewModel",
                    " onStreamChange position = " + position +
                            "  liveStatus = " + liveStatus +
                            "  mediaType = " + mediaType +
                            " lineStreamInfo = " + lineStreamInfo
            )

            // A stream without bzUid counts as uid 0, so it is treated as mine only when
            // myUid is also 0.
            val remoteUid = lineStreamInfo.bzUid ?: 0L
            val isPlayingByMe = model.myUid == remoteUid//   isPlayingByMe判断是位视频自己的数据

            if (isPlayingByMe) {
                // A new LiveStreamState is built for each event, so no object already handed to
                // observers is changed in place.
                model.liveStatusLive.value = LiveViewModel.LiveStreamState().apply {
                    this.liveStatus = liveStatus
                    this.lineStreamInfo = lineStreamInfo
                }
            } else {
                model.streamInfoLive.value = LiveViewModel.LiveStreamState().apply {
                    this.liveStatus = liveStatus
                    this.lineStreamInfo = lineStreamInfo
                }
            }

            //通知远端用户信息
            val remoteUserInfo = LpfUser.UserInfo()
            // Only the uid is filled in; every other field keeps its proto default, so the inviter
            // and guest live data carry no profile details.
            remoteUserInfo.uid = remoteUid

            if (liveStatus == LiveStatus.LIVING) {//   开始
                model.updateRemoteLink(remoteUid, true)

                if (isPlayingByMe) {
                    model.inviterUserInfoLive.value = remoteUserInfo
                    model.unlikeResultLive.value = true
                } else {

                    model.isMatchStarted = false
                    model.guestUserInfoLive.value = remoteUserInfo

                    // The profile from info is applied only while userInfoLive is still null, so
                    // later LIVING events never replace it. If info is null, every field stays
                    // null, and age is computed only when birthday is non-null.
                    if (model.userInfoLive.value == null) {
                        model.userInfoLive.value = UserInfo().apply {
                            uid = info?.uid
                            nickname = info?.nickName
                            avatar = info?.avatarUrl
                            sex = info?.gender
                            birthday = info?.birthday
                            age = birthday?.let { DateUtil.getAge(it) }
                        }
                    }

                    model.commonViewModel?.setRemoteUid(remoteUid)

                    //上报耗时
                    val reportTimeConsume = System.currentTimeMillis() - model.bindStartTime
                    // Example: with bindStartTime 1000 and a current time of 4500, 3500 ms is
                    // reported. Resetting bindStartTime to 0 makes later events skip the report
                    // until it is set again. A zero start time or a non-positive difference also
                    // skips it.
                    if (model.bindStartTime > 0 && reportTimeConsume > 0) {
                        LogHelper.logError("LiveViewModel", "start reportRoomInfoTime --> timeConsume = $reportTimeConsume remoteUid = $remoteUid")
                        model.bindStartTime = 0
                        model.reportVideoDuration(reportTimeConsume)
                    }
                }

            } else if (liveStatus == LiveStatus.END) {
                model.updateRemoteLink(remoteUid, false)

                // likeLive is set on every END, whoever owns the stream. Only my own stream clears
                // inviterUserInfoLive, and the guest info is left unchanged.
                model.likeLive.value = true

                if (isPlayingByMe) {
                    model.inviterUserInfoLive.value = null
                }
            }
        }
    }

}
