/*
 * Drives a live broadcast straight through the RTC engine handle. setComponent must come first,
 * because it takes the engine from the component's manager state and every engine call is skipped
 * while that handle is null. startLive and takeMic(true) start the live timer, and its listener
 * pushes elapsed seconds and a time string into two thread-safe live data holders. stopLive,
 * takeMic(false) and onDestroy stop that timer and shut down local streams or engine events. Only
 * some IBroadcast operations act; the rest leave their callback uncalled, and two throw
 * NotImplementedError.
 */
package tv.athena.live.component.business.broadcasting

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.component.business.broadcasting.accessibility.time.ITimerApi
import tv.athena.live.component.business.broadcasting.accessibility.time.ObserTimeListener
import tv.athena.live.component.business.broadcasting.accessibility.time.TimerApiImpl
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ThreadSafeMutableLiveData

class BroadcastSdkImpl : ThunderEventAdapter(), IBroadcast {

    private companion object

    /**
     * Null until setComponent runs, and null again if the manager state has no thunder handle.
     */
    private var rtcEngine: ThunderHandle? = null

    private var manager: ManagerState? = null

    private var component: BroadcastComponent? = null

    private var startCallback: IDataCallback<Int>? = null

    /**
     * Holds the value of the last takeMic call and is reset to false on destroy.
     */
    private var micEnabled: Boolean = false

    /**
     * Receives the elapsed live time in seconds from the timer listener registered in
     * startLiveTimer.
     */
    private val liveTimeData: ThreadSafeMutableLiveData<Long> = ThreadSafeMutableLiveData()

    /**
     * Receives the formatted live time string from the same timer listener.
     */
    private val liveTimeStrData: ThreadSafeMutableLiveData<String> = ThreadSafeMutableLiveData()

    private val timerApi: ITimerApi = TimerApiImpl()

    /**
     * The engine comes from the component's manager state rather than from the constructor, so
     * this call decides which handle the later stream calls reach.
     */
    override fun setComponent(component: BroadcastComponent) {
        this.component = component
        this.manager = component.getManagerState()
        rtcEngine = manager?.thunderHandle
    }

    override fun onDestroy() {
        LiveLogger.info("BroadcastSdkImpl", "onDestroy")
        // Unregistering stops engine events from reaching this adapter after destroy.
        rtcEngine?.unregisterEventHandler(this)
        timerApi.stopTimer()
        micEnabled = false
    }

    /**
     * Always reports failure with code -1 and never uploads the image.
     */
    override fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?) {
        callback?.onDataNotAvailable(-1, "sdk uploadCoverUrl fail")
    }

    /**
     * Only audioSourceType and callBack are used; title, coverUrl, extend and liveBzType are
     * ignored.
     */
    override fun startLive(
        title: String,
        coverUrl: String,
        extend: String?,
        liveBzType: Int,
        audioSourceType: Int,
        callBack: IDataCallback<Int>?
    ) {
        startCallback = callBack
        // The result comes from startPublishStream, which here returns 0, so the callback receives
        // 0.
        val result = startPublishStream()
        rtcEngine?.apply {
            setAudioSourceType(audioSourceType)
        }
        // The timer starts even when rtcEngine is null, so the live time counts up without an
        // engine.
        startLiveTimer()
        callBack?.onDataLoaded(result)

    }

    override fun checkLivePermission(
        liveBzType: Int,
        callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>
    ) {
        //sdk not implement

    }


    override fun tempBindLiveInfo(
        liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2,
        callBack: IDataCallback<Int>?
    ) {
        //sdk not implement
    }

    override fun bindLiveInfoAndSendInvite(
        liveParams: StartLiveParams,
        linkMicParams: LinkMicParams
    ) {
        //sdk not implement
    }

    override fun bindLiveInfoAndAcceptInvite(
        liveParams: StartLiveParams,
        linkMicParams: LinkMicParams
    ) {
        //sdk not implement
    }

    override fun startLive(startLiveParams: StartLiveParams) {
        //sdk not implement
    }

    override fun startLiveV2(liveParams: StartLiveParams) {
        //sdk not implement
    }

    /**
     * Stops the timer before turning off video, so the live time stops at the moment the broadcast
     * ends.
     */
    override fun stopLive(
        extend: String?,
        isLeaveMediaRoom: Boolean,
        callback: IDataCallback<LpfMedia.EndLiveResp>?
    ) {
        timerApi.stopTimer()
        stopPreview()
        // The room is left through the shared ThunderHandleManager and not through this instance's
        // engine handle.
        if (isLeaveMediaRoom) {
            ThunderHandleManager.leaveRoom()
        }
        // The callback always gets a newly built empty response with no server round trip.
        callback?.onDataLoaded(LpfMedia.EndLiveResp())
    }

    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?, isLeaveRoom: Boolean) {
        //sdk not implement
    }

    override fun unBindLiveInfoAndCancelInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        businessType: Int,
        extend: String?,
        callBack: IDataCallback<Int>?
    ) {
        //sdk not implement
    }

    /**
     * The timer holds one listener, so repeated starts through startLive or takeMic(true) replace
     * it with an equal one.
     */
    private fun startLiveTimer() {
        timerApi.startTimer()
        // The listener writes both the seconds and the formatted string on each tick it receives.
        timerApi.addObserTimeListener(object : ObserTimeListener {
            override fun changeLiveTime(second: Long) {
                liveTimeData.value = second
            }

            override fun changeLiveTimeStr(timeStr: String) {
                liveTimeStrData.value = timeStr
            }

        })
    }

    /**
     * Enabling restarts publishing and the timer. Disabling stops the timer and mutes both local
     * video and local audio but leaves the preview running.
     */
    override fun takeMic(isEnable: Boolean) {
        LiveLogger.info("BroadcastSdkImpl", "takeMic ($isEnable) ")
        if (isEnable) {
            micEnabled = isEnable
            startPublishStream()
            startLiveTimer()
        } else {
            micEnabled = isEnable
            timerApi.stopTimer()
            rtcEngine?.stopLocalVideoStream(true)
            rtcEngine?.stopLocalAudioStream(true)
        }
    }

    override fun changeLiveRoomType(
        params: LiveRoomTypeParams,
        callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>
    ) {
        //sdk not implement
        TODO("not implemented")
    }

    override fun changeLiveMediaType(
        mediaType: Int,
        targetUid: Long,
        callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>
    ) {
        TODO("not implemented")
    }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        LiveLogger.info("BroadcastSdkImpl", "stopPreview()")
        rtcEngine?.stopLocalVideoStream(true)

        rtcEngine?.stopVideoPreview()
    }

    override fun startPublishStream(): Int {
        //sdk not implement
        return 0
    }

    override fun stopPublishStream(): Int {
        //sdk not implement
        return 0
    }
}
