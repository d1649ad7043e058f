/*
 * Implements IChannelService on top of the Thunder room wrapper. To enter a channel, it leaves any
 * current room, registers this object as a Thunder event handler and calls
 * ThunderHandleManager.joinRoom, holding the caller's callback in enterCallback until an outcome
 * arrives. That outcome comes from a missing token, from a rejected joinRoom result, or from the
 * onJoinRoomSuccess or onError events. Each of these paths reports to the callback and then clears
 * it. The Long-sid entranceChannel forwards to the String-sid one, and leaveChannel only leaves
 * the Thunder room.
 */
package tv.athena.live.channel

import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.utils.LiveLogger

class ChannelServiceImpl2 :
    ThunderEventAdapter(),
    IChannelService {

    private var commonViewModel: ChannelInfo? = null

    /**
     * Receiver for the pending entrance. Set in entranceChannel and set to null after the first
     * reported outcome, so a later event finds nothing to notify.
     */
    private var enterCallback: IDataCallback<IChannelService.EnterChannelResult>? = null

    private var currentChannelSid = -1L

    private var channelError: Boolean = false

    /**
     * Sid of the latest entrance request as a String; it starts as a fixed marker text until the
     * first entranceChannel call.
     */
    private var currentSid = "invalied"

    override fun bindCommonViewModel(model: ChannelInfo) {
        commonViewModel = model
    }

    override fun addEnterChannelListener(listener: IChannelService.EnterChannelListener) {
    }

    override fun removeEnterChannelListener(listener: IChannelService.EnterChannelListener) {
    }

    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        mediaToken: String?,
        entranceChannelCallBack: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        // Converts the numeric sid to its decimal String, for example 12345 becomes "12345", and
        // delegates.
        entranceChannel(uid, userName, sid.toString(), password, token, positionToken, extend, mediaToken, entranceChannelCallBack)
    }

    override fun leaveChannel(uid: Long, sid: Long) {
        LiveLogger.info("ChannelServiceSDKImpl", "leaveChannel uid = $uid, sid = $sid ; currentSid = $currentSid ; mCurrentChannelSid = $currentChannelSid")
        // The uid and sid are only logged; the Thunder room is left whichever one is joined.
        ThunderHandleManager.leaveRoom()
    }

    override fun inviteUserToChannelReq(
        anchorUid: Long,
        sid: Long,
        toUids: LongArray,
        extend: String,
        callback: IDataCallback<Int>?
    ) {

    }

    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: String,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        mediaToken: String?,
        callback: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        // Replaces any earlier pending callback without notifying it.
        this.enterCallback = callback
        LiveLogger.info("ChannelServiceSDKImpl", "entranceChannel  currentSid : $currentSid")
        // Logged before it is overwritten, so the log shows the previous sid.
        currentSid = sid
        // The uid is passed to Thunder as its decimal string.
        joinRoom(token, sid, uid.toString())
    }

    private fun joinRoom(token: String?, channelId: String, uid: String) {
        ThunderHandleManager.leaveRoom()
        // Registered before the join so that the success or error event for this join reaches this
        // object.
        ThunderHandleManager.getEventHandler().addEventHandler(this)
        // With no token, nothing is joined and the stored callback gets the failure.
        if (token == null) {
            enterCallback?.onDataNotAvailable(-1000, "token is null")
            enterCallback = null
            return
        }
        // The token is sent as the bytes of its String form, using Kotlin's default UTF-8
        // encoding.
        val result = ThunderHandleManager.joinRoom(token.toByteArray(), channelId, uid)
        LiveLogger.info("ChannelServiceSDKImpl", "joinRoom [channel = $channelId]  [uid = $uid] ")
        // A result of 0 returns with no callback, and the outcome then waits for a Thunder event.
        // For -1001, success is reported at once with elapsed 0. Any other value, for example -5,
        // fails the callback with -5.
        if (result == -1001) { // -1001 同样按加入成功处理
            onJoinRoomSuccess(channelId, uid, 0)
        } else if (result != 0) {
            LiveLogger.info("ChannelServiceSDKImpl", "joinRoom thunder failed channelId = $channelId uid = $uid")
            enterCallback?.onDataNotAvailable(result, "join thunder refuse")
            enterCallback = null
            return
        }
    }

    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
        LiveLogger.info("ChannelServiceSDKImpl", "joinRoom success uid = $uid")
        // Reports result code 0 with no extra data, before the room event is posted.
        enterCallback?.onDataLoaded(IChannelService.EnterChannelResult(0, null))
        // The room event is posted only when Thunder supplies a room name; the callback above
        // fires even when that name is null.
        room?.let {
            LiveLogger.info("ChannelServiceSDKImpl", "joinRoom success post RoomStatusEvent ")
            ComponentRegistry.postMessage(RoomStatusEvent(0, it))

        }
        // Cleared so that a later success or error event for the same join does not report again.
        enterCallback = null
    }

    override fun onError(error: Int) {
        super.onError(error)
        LiveLogger.info("ChannelServiceSDKImpl", "joinRoom onError uid")
        channelError = true
        // An error while an entrance is pending fails it with Thunder's error code; with nothing
        // pending, only channelError changes.
        enterCallback?.onDataNotAvailable(error, "join thunder room onError")
        enterCallback = null
    }

    companion object {
    }
}
