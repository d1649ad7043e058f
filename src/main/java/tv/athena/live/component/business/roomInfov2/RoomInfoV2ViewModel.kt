/*
 * Keeps the live room info for the current stream room up to date and passes each accepted result
 * to registered listeners. onCreate registers with the component bus and the Thunder event handler
 * and observes the stream room id and the registration LiveData; destroy undoes each of these.
 * Fresh data comes from four sources: a one-second polling task, server broadcasts, coming back to
 * the foreground and network changes. Each source ends in requestRoomInfo or handleLiveRoomInfoV2,
 * which drops stale timestamps, updates the shared timing fields and dispatches.
 * requestRoomInfoWithCallback is a separate one-shot path that leaves this state untouched.
 */
package tv.athena.live.component.business.roomInfov2

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.roominfov2.RoomInfoV2Api.RoomInfoV2Listener
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.component.business.activitybar.webview.util.JsonHelper
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.LiveRoomInfoRepository
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.ServiceBroadcastEvent

class RoomInfoV2ViewModel : ThunderEventAdapter(), IComponentViewModel {

    /**
     * Set by onCreate. While it is null, every lookup through it gives null, so bzMode is null and
     * the PURESDK registration check in the request methods does not block the request.
     */
    private var component: RoomInfoV2Component? = null

    /**
     * Main-looper handler that runs updateTask at a 1000 ms cadence.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Server timestamp of the last accepted info; a strictly older one is rejected. Starts at -1
     * and is reset to 0 when the stream room id becomes empty.
     */
    private var lastTimeStamp: Long = -1
    /**
     * Wall-clock time of the last accepted info or failed request; updateTask sends a normal poll
     * once 5000 ms have passed since it.
     */
    private var lastUpdateTime: Long = -1
    /**
     * Only decides whether a change is logged; dispatch happens whether or not the content
     * changed.
     */
    private var lastRoomInfo: LpfLiveroomtemplateV2.LiveRoomInfoV2? = null
    /**
     * Counts polls sent by updateTask, normal ones included. Fast polling is allowed while it is
     * at most 15, so at most 16 fast polls happen before a reset.
     */
    private var time2UpdateCount = 0
    /**
     * Set once an interconnect stream carries a uid other than our own, which ends fast polling
     * until the stream room id becomes empty.
     */
    private var userChanged = false
    /**
     * Mirrors registeredLiveData; a null value counts as false.
     */
    private var active = false
    // 带有 streamRoomId 的最近一次频道信息
    private var cachedRoomInfo: LpfLiveroomtemplateV2.LiveRoomInfoV2? = null

    private val listeners = mutableListOf<RoomInfoV2Listener>()

    /**
     * A null id is ignored. An empty id stops polling and resets the counters and times. A
     * non-empty id replays the cache, requests fresh info and restarts polling after 1 s.
     */
    private val streamRoomIdObserver = object : Observer<String> {
        override fun onChanged(bzSid: String?) {
            bzSid?.let {
                LiveLogger.info(TAG, "observerStreamRoomId=$it mCacheTimeStamp=${LiveRoomInfoRepository.timestamp}")
                if (TextUtils.isEmpty(it)) {
                    // 从有 bzSid 变为无 bzSid，应当取消刷新任务
                    handler.removeCallbacks(updateTask)
                    userChanged = false
                    time2UpdateCount = 0
                    lastUpdateTime = 0L
                    lastTimeStamp = 0L
                } else {
                    // 在一个有 bzSid 的环境下
                    handleLiveRoomInfoV2("onCreate", cachedRoomInfo,
                            LiveRoomInfoRepository.timestamp)
                    requestRoomInfo(it)
                    // Removing first keeps a single polling chain when the id changes from one
                    // non-empty value to another.
                    handler.removeCallbacks(updateTask)
                    handler?.postDelayed(updateTask, 1000)
                }
            }
        }
    }

    private val activeObserver = object : Observer<Boolean> {
        override fun onChanged(b: Boolean?) {
            active = b ?: false
        }
    }

    /**
     * Keeps rescheduling itself only while getStreamRoomId is non-null; the chain ends on the
     * first null. Example: active, userChanged false, count 0 gives a request each second for 16
     * ticks, then one about every 5 s. lastUpdateTime moves only on an accepted result or a
     * failure, so while responses are discarded, normalUpdate stays true on every tick.
     */
    private val updateTask = object : Runnable {
        override fun run() {
            val viewModel = component?.getComponentManager()?.getViewModel()
            val bzSid = viewModel?.getStreamRoomId()
            if (bzSid != null) {
                // Posting before the request keeps the 1 s cadence independent of the request.
                handler?.postDelayed(this, 1000)
                val now = System.currentTimeMillis()
                val urgentlyUpdate = active && !userChanged && time2UpdateCount <= 15
                val normalUpdate = now - lastUpdateTime >= 5000
                if (urgentlyUpdate || normalUpdate) {
                    time2UpdateCount += 1
                    LiveLogger.info(TAG, "time2UpdateRoomInfo, bzSid=$bzSid time2UpdateCount=$time2UpdateCount urgentlyUpdate=$urgentlyUpdate normalUpdate=$normalUpdate")
                    requestRoomInfo(bzSid)
                }
            }
        }
    }

    /**
     * Leaves component set, and does not clear the listeners or the cached info.
     */
    fun destroy() {
        LiveLogger.info(TAG, "destroy")

        handler.removeCallbacks(updateTask)
        ComponentRegistry.unregister(this)
        ThunderHandleManager.getEventHandler().removeEventListener(this)

        component?.let {
            it.getComponentManager().getViewModel()?.removeStreamRoomIdObserver(streamRoomIdObserver)
            it.getComponentManager().getViewModel()?.registeredLiveData?.removeObserver(activeObserver)
        }
    }

    fun onCreate(component: RoomInfoV2Component) {
        LiveLogger.info(TAG, "onCreate ($component))")

        ComponentRegistry.register(this)
        ThunderHandleManager.getEventHandler().addEventListener(this)

        // Assigned before the observers are added, so any observer callback that runs at once
        // finds the component set.
        this.component = component
        component?.let {
            it.getComponentManager().getViewModel()?.observeStreamRoomId(streamRoomIdObserver)
            it.getComponentManager().getViewModel()?.registeredLiveData?.observeForever(activeObserver)
        }
    }

    /**
     * A null info is dropped. A timestamp equal to lastTimeStamp is accepted: with lastTimeStamp
     * 100, a timestamp of 99 is dropped and 100 passes. The JSON comparison only affects logging
     * and lastRoomInfo.
     */
    private fun handleLiveRoomInfoV2(
        from: String,
        roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2?,
        timeStamp: Long
    ) {
        if (roomInfoV2 == null) {
            LiveLogger.info(TAG, "handleLiveRoomInfoV2 from:$from,roomInfoV2 = null")
            return
        }
        if (lastTimeStamp > timeStamp) {
            LiveLogger.info(TAG, "handleLiveRoomInfoV2 from:$from,lastTimeStamp > timeStamp:$lastTimeStamp,$timeStamp")
            return
        }
        val newJson = JsonHelper.toJson(roomInfoV2)
        val oldJson = JsonHelper.toJson(lastRoomInfo)
        if (newJson == oldJson ) {
            LiveLogger.info(TAG, "handleLiveRoomInfoV2 from:$from,$lastTimeStamp,mCacheLiveRoomInfoV2 == roomInfoV2")
        } else {
            lastRoomInfo = roomInfoV2
            LiveLogger.info(TAG, "handleLiveRoomInfoV2 from:$from,$lastTimeStamp,$timeStamp,$roomInfoV2")
        }
        // Both times advance even when the content is identical, which pushes the next normal poll
        // back by 5 s.
        lastTimeStamp = timeStamp
        lastUpdateTime = System.currentTimeMillis()
        // 将频道信息在非空保证下进行缓存
        if (roomInfoV2?.channelInfo?.streamRoomId != null) cachedRoomInfo = roomInfoV2
        //分发数据
        dispatchRoomInfo(roomInfoV2, timeStamp)
    }

    private fun dispatchRoomInfo(
        roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2?,
        timeStamp: Long
    ) {
        // When our own uid is null, nothing is checked. A null entry or user counts as a different
        // uid and sets userChanged.
        roomInfoV2?.liveInterconnectStreamInfos?.apply {
            val uid = component?.getComponentManager()?.getViewModel()?.getUid()
            forEach {
                if (uid != null && uid != it?.user?.uid) {
                    userChanged = true
                }
            }
        }
        // Listeners are called in the order they were added.
        listeners.forEach {
            it.onRoomInfoV2Change(roomInfoV2, timeStamp)
        }
    }

    /**
     * Fire-and-forget refresh. Success with code 0 goes through a sid check, then into
     * handleLiveRoomInfoV2. A non-zero code changes no state. A failure only moves lastUpdateTime
     * forward.
     */
    fun requestRoomInfo(bzSid: String) {
        val req = LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2()
        val bzMode = component?.getComponentManager()?.getBzMode()
        val isRegistered = component?.getComponentManager()?.getViewModel()?.isRegistered()
        //只有确认 [puresdk] 模式的时候才对是否注册进行判断
        if (bzMode == LiveRoomBzMode.PURESDK && isRegistered != true) {
            LiveLogger.info(
                TAG,
                "getLiveRoomInfoRespV2 当前 puresdk 模式，但是并没有注册中台sid无法获取"
            )
            return
        }
        req.bzSid = bzSid
        LiveLogger.info(TAG, "getLiveRoomInfoRespV2 req: $req")
        LiveRoomInfoRepository.getLiveRoomInfo(
            req,
            object : ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2>() {
                override fun get(): LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2 {
                    return LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2()
                }

                override fun onMessageSuccess(response: ServiceMessage<LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2>) {
                    LiveLogger.info(
                        TAG,
                        "getLiveRoomInfoRespV2 onMessageSuccess ${response.message.code}"
                    )
                    if (response.message.code == 0) {
                        val timestamp = response.message.timestamp
                        val liveRoomInfo = response.message.liveRoomInfo
                        //#statics 当前所在的活动 sid
                        val currentBzSid = component?.getComponentManager()?.getViewModel()?.getSid()
                        val resultBzSid = liveRoomInfo?.channelInfo?.sid
                        LiveLogger.info(
                            TAG,
                            "getLiveRoomInfoRespV2.result [currentBzSid:$currentBzSid ] ; [resultBzSid:$resultBzSid]"
                        )
                        // 丢弃与当前所在活动 sid 不一致的结果
                        if (currentBzSid != resultBzSid) {
                            return
                        }
                        handleLiveRoomInfoV2("onRequest", liveRoomInfo, timestamp)
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.info(
                        TAG,
                        "getLiveRoomInfoRespV2 onMessageFail($errorCode)"
                    )
                    // Moving this forward makes updateTask wait 5 s before its next normal retry;
                    // fast polls are not affected.
                    lastUpdateTime = System.currentTimeMillis()
                }
            })
    }

    /**
     * Runs no sid or timestamp check and updates no cache. The callback gets onDataNotAvailable
     * with -1 for the registration guard, with the result code for a non-zero code or a null info,
     * and with the failure's code on failure.
     */
    fun requestRoomInfoWithCallback(
            bzSid: String,
            callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>
    ) {
        val req = LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2()
        val bzMode = component?.getComponentManager()?.getBzMode()
        val isRegistered = component?.getComponentManager()?.getViewModel()?.isRegistered()
        //只有确认 [puresdk] 模式的时候才对是否注册进行判断
        if (bzMode == LiveRoomBzMode.PURESDK && isRegistered != true) {
            LiveLogger.info(
                TAG,
                "getLiveRoomInfoRespV2 当前 puresdk 模式，但是并没有注册中台sid无法获取"
            )
            callback.onDataNotAvailable(-1, "getLiveRoomInfoRespV2 当前 puresdk 模式，但是并没有注册中台sid无法获取")
            return
        }
        req.bzSid = bzSid
        LiveLogger.info(TAG, "getLiveRoomInfoRespV2 req: $req")
        LiveRoomInfoRepository.getLiveRoomInfo(
            req,
            object : ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2>() {
                override fun get(): LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2 {
                    return LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2()
                }

                override fun onMessageSuccess(response: ServiceMessage<LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2>) {
                    LiveLogger.info(
                        TAG,
                        "getLiveRoomInfoRespV2:${response.message.code},${response.message}"
                    )
                    if (response.message.code != 0) {
                        callback.onDataNotAvailable(response.message.code, "Result code != 0")
                    } else {
                        if (response.message.liveRoomInfo != null) {
                            callback.onDataLoaded(response.message.liveRoomInfo)
                        } else {
                            callback.onDataNotAvailable(response.message.code, "liveRoomInfo is null")
                        }
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.info(
                        TAG,
                        "getLiveRoomInfoRespV2 onMessageFail($errorCode)"
                    )
                    callback.onDataNotAvailable(errorCode.code, "onMessageFail: $ex")
                }
            })
    }

    /**
     * Returns the last accepted info that had a streamRoomId, not lastRoomInfo; this is null until
     * one arrives.
     */
    fun getRoomInfo(): LpfLiveroomtemplateV2.LiveRoomInfoV2? {
        return cachedRoomInfo
    }

    @MessageBinding()
    fun onBroadcastGroupEvent(event: ServiceBroadcastEvent?) {
        if (event != null && event.groupName == "lpfLiveRoomTemplateV2") {
            if (event.eventName == "updateLiveRoomInfoBroadcastV2") {
                val resp = LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2.parseFrom(
                    event.payload
                )
                //#statics 当前进入活动返回的data中sid
                val currentBzSid = component?.getComponentManager()?.getViewModel()?.getSid()
                //#statics 当前进入活动广播返回的data中sid
                val broadcastBzSid = resp.liveRoomInfo?.channelInfo?.sid
                // Broadcasts whose sid differs from the current sid are dropped before any state
                // changes.
                if (currentBzSid != broadcastBzSid) {
                    LiveLogger.info(
                        TAG,
                        "onBroadcast RoomInfoV2Event [currentStreamSid : $currentBzSid ] ; [broadcastStreamRoomId : $broadcastBzSid]"
                    )
                    //反馈广播频道id与当前所在活动不一致
                    return
                }
                //这个部分的逻辑统一放在时间戳判定那里做
                handleLiveRoomInfoV2("onBroadcast", resp.liveRoomInfo, resp.timestamp)
            }
        }
    }

    @MessageBinding()
    fun appStatus(applicationStatus: ApplicationStatus) {
        LiveLogger.info(TAG, "appStatus [status : ${applicationStatus.status}]")
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONFOREGROUND -> {
                val bzSid = component?.getComponentManager()?.getViewModel()?.getStreamRoomId()
                if (bzSid != null) {
                    LiveLogger.info(TAG, "appOnForeground getLiveRoomInfoRespV2")
                    ThunderHandleManager.isHasJoinRoom()
                    requestRoomInfo(bzSid)
                }
            }
            else -> {

            }
        }
    }

    /**
     * A listener that is already present is not added again, so it receives each change only once.
     */
    fun addRoomInfoV2Listener(listener: RoomInfoV2Listener) {
      if (!listeners.contains(listener)) {
        LiveLogger.info(TAG, "addStreamInfoListener : $listener")
        listeners.add(listener);
      }
    }

    fun removeRoomInfoV2Listener(listener: RoomInfoV2Listener) {
      if (listeners.contains(listener)) {
        LiveLogger.info(TAG, "removeRoomInfoV2Listener : $listener")
        listeners.remove(listener);
      }
    }


    /**
     * Any network type other than 1 triggers a refresh when a stream room id exists.
     */
    override fun onNetworkTypeChanged(type: Int) {
        super.onNetworkTypeChanged(type)
        if (type != 1) {
            val bzSid = component?.getComponentManager()?.getViewModel()?.getStreamRoomId()
            if (bzSid != null) {
                LiveLogger.info(TAG, "appOnForeground getLiveRoomInfoRespV2")
                requestRoomInfo(bzSid)
            }
        }
    }

    companion object {
        private const val TAG = "RoomInfoV2ViewModel"
    }
}
