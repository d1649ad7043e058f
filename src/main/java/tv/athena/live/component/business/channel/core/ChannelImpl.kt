/*
 * Joins and leaves a chat room through ChannelSdk and reports each outcome to at most one join
 * listener and one leave listener. onCreate and onDestroy, called by ChannelViewModel, either
 * store the ids and join or leave the stored room. The login and logout hooks rejoin or leave with
 * a new uid, and entrance passwords are sent through ChannelPasswordService.
 */
package tv.athena.live.component.business.channel.core

import com.hummer.im.model.id.ChatRoom
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.basesdk.channel.Callback
import tv.athena.live.basesdk.channel.ChannelSdk
import tv.athena.live.component.business.channel.service.ChannelPasswordService
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class ChannelImpl : IChannel {

    private var componentContext: ManagerState? = null
    private var topSid: Long = 0L
    private var streamerUid: Long = 0L
    private var myUid = 0L
    private var joinCallback: ChannelApi.Callback? = null
    private var leaveCallback: ChannelApi.Callback? = null
    private val logTag = "ChannelImpl"

    fun setComponentContext(componentContext: ManagerState) {
        this.componentContext = componentContext
    }

    /**
     * Read when a result arrives rather than captured when the request starts, so a listener set
     * or cleared while a request is pending decides who is told.
     */
    fun getJoinCallback(): ChannelApi.Callback? {
        return this.joinCallback
    }

    fun getLeaveCallback(): ChannelApi.Callback? {
        return this.leaveCallback
    }

    /**
     * Ids are stored first so that onDestroy later leaves the same room.
     */
    override fun onCreate(myUid: Long, topId: Long, streamerUid: Long) {
        this.topSid = topId
        this.streamerUid = streamerUid
        this.myUid = myUid
        joinChannel(this.myUid, this.topSid, this.streamerUid, "",null)
    }

    override fun onDestroy() {
        LiveLogger.info(logTag, "onDestroy")
        leaveChannel(myUid, topSid)
    }

    /**
     * Zero or negative uids are ignored. With no prior uid the stored room is left before
     * rejoining, and the region string is passed in the password slot of joinChannel.
     */
    override fun onLoginSuccess(loginUid: Long, regin: String) {
        if (loginUid > 0L) {
            LiveLogger.info(logTag, "onLoginSuccess loginUid = %d$loginUid")
            if (myUid == 0L) {
                leaveChannel(myUid, topSid)
            }
            myUid = loginUid
            joinChannel(myUid, topSid, streamerUid, regin, null)
        }
    }

    /**
     * Non-positive uids skip the leave; otherwise the stored room is left.
     */
    override fun onLogoutSuccess(uid: Long) {
        if (uid > 0L) {
            leaveChannel(uid, topSid)
        }
    }

    override fun joinChannel(
        myUid: Long,
        topSid: Long,
        streamerId: Long,
        password: String?,
        callback : Callback.IEnterPasswordCallback?
    ) {
        // Only myUid and topSid reach the SDK; success and failure are forwarded to the join
        // listener without their codes or message.
        ChannelSdk.joinChannel(myUid, topSid, object : Callback.IJoinChannelCallback {
            override fun onSuccess(resCode: Int, topSid: Long) {
                getJoinCallback()?.apply {
                    this.onSuccess()
                }
            }

            override fun onFailed(sdkErrCode: Int, error: String?) {
                getJoinCallback()?.apply {
                    this.onFailed()
                }
            }

            override fun onKickOff() {
            }
        })
    }

    override fun setChannelEntrancePassword(topSid: Long, password: String) {
        ChannelPasswordService.setEntrancePassword(topSid, password, EditPasswordCallback())
    }

    override fun leaveChannel(mUid: Long, topSid: Long) {
        LiveLogger.info(logTag, "mUid = $mUid")
        // Leaves the room built from topSid, and the result goes to the leave listener.
        ChannelSdk.leaveChannel(ChatRoom(topSid), object : Callback.ILeaveChannelCallback {
            override fun onFailed(sdkErrCode: Int, error: String?) {
                getLeaveCallback()?.apply {
                    this.onFailed()
                }
            }

            override fun onSuccess(resCode: Int, topSid: Long) {
                getLeaveCallback()?.apply {
                    this.onSuccess()
                }
            }
        })
        // These run right after the leave request is issued, not after it completes, so SDK state
        // is cleared even if the leave later fails.
        ChannelSdk.clearAfterLeave()
        ChannelSdk.resetAfterLeave()
    }

    /**
     * Single slot: a new listener replaces the old one and null clears it.
     */
    override fun setJoinChatRoomListener(callback: ChannelApi.Callback?) {
        LiveLogger.info(logTag, "add mJoinCallback = $joinCallback , callback = $callback")
        joinCallback = callback
    }

    override fun setLeaveChatRoomListener(callback: ChannelApi.Callback?) {
        LiveLogger.info(logTag, "add mLeaveCallback = $leaveCallback , callback = $callback")
        leaveCallback = callback
    }

    interface IKickOff {
        fun onKickOff()
    }

    /**
     * Both result handlers are empty, so the outcome of a password change is not reported; get
     * supplies a new empty response object.
     */
    internal class EditPasswordCallback : ServiceUtils.CallBack<LpfChannel.EditChannelPasswordResp> {
        override fun onMessageSuccess(response: ServiceMessage<LpfChannel.EditChannelPasswordResp>) {
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        }

        override fun get(): LpfChannel.EditChannelPasswordResp {
            return LpfChannel.EditChannelPasswordResp()
        }
    }
}
