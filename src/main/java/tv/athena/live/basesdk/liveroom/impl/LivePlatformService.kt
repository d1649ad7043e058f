/*
 * Registered ILivePlatformService implementation that hands SDK setup to the LiveRoomSdk singleton
 * and component-manager creation to ComponentManagerUtil, adding nothing beyond a roomId
 * conversion. On construction it subscribes itself to the process-wide lifecycle, so process start
 * and stop events become ApplicationStatus messages dispatched through ComponentRegistry. The two
 * init overloads reach different LiveRoomSdk entry points, and getLivePlatformConfig reads the
 * config back from that same singleton.
 */
package tv.athena.live.basesdk.liveroom.impl

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.ChannelSDKConfig
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.ISimpleLogDelegate
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.base.manager.BaseComponentManager
import tv.athena.live.base.manager.ComponentConfig
import tv.athena.live.base.manager.ComponentManagerUtil
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.basesdk.liveroom.LiveRoomSdk
import tv.athena.live.utils.LiveLogger

@ServiceRegister(serviceInterface = ILivePlatformService::class)
class LivePlatformService : LifecycleObserver, ILivePlatformService {
    private val tag = "LivePlatformService"

    /**
     * Runs once per instance, so a second instance would also observe the lifecycle and each event
     * would then be dispatched twice.
     */
    init {
        LiveLogger.log(tag, "init ")
        // Any exception while getting the process lifecycle or adding the observer is only logged,
        // so construction still succeeds, but no ApplicationStatus messages are sent afterwards.
        try {
            ProcessLifecycleOwner
                .get()
                .lifecycle
                .addObserver(this)
        } catch (e: Exception) {
            LiveLogger.log(tag, "init error ${e.message}")
        }
    }

    override fun init(
        context: Application,
        appid: String,
        channelBroadcastGroupType: String,
        channelSDKConfig: ChannelSDKConfig,
        delegate: ISimpleLogDelegate
    ) {
        LiveRoomSdk.getInstance().init(
            context,
            appid,
            channelBroadcastGroupType,
            channelSDKConfig,
            delegate
        )
    }

    /**
     * Alternative setup path that passes the whole config object to initWithConfig instead of the
     * separate positional arguments.
     */
    override fun init(config: LivePlatformConfig) {
        LiveRoomSdk.getInstance().initWithConfig(config)
    }

    override fun createActivityManager(
        activity: FragmentActivity,
        savedInstanceState: Bundle?,
        roomId: Long?,
        subRoomId: Long?,
        componentConfigs: List<String>
    ): BaseComponentManager? {
        // Pass-through: a null result from ComponentManagerUtil reaches the caller unchanged.
        return ComponentManagerUtil.createActivityManager(activity, savedInstanceState, roomId, subRoomId, componentConfigs)
    }

    override fun createLiveRoomComponentManager(
        roomId: Long?,
        config: ComponentConfig,
        liveRoomBzMode: LiveRoomBzMode
    ): BaseComponentManager? {
        return ComponentManagerUtil.createLiveRoomManagerFromConfig(
            roomId,
            config,
            liveRoomBzMode
        )
    }

    override fun createLiveRoomComponentManager(
        roomId: Long?,
        subRoomId: Long?,
        componentConfig: List<String>,
        liveRoomBzMode: LiveRoomBzMode
    ): BaseComponentManager? {
        // roomId is passed on as a String, and a null roomId stays null.
        return ComponentManagerUtil.createLiveRoomManager(roomId?.toString(), subRoomId, componentConfig, liveRoomBzMode)
    }

    override fun getLivePlatformConfig(): LivePlatformConfig? {
        return LiveRoomSdk.getInstance().getPlatformConfig()
    }

    /**
     * ON_START of the process lifecycle fires when the first activity starts, which marks the app
     * coming to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun appOnForeground() {
        LiveLogger.log(tag, "appOnForeground")
        ComponentRegistry.dispatch(
            ApplicationStatus(
                ApplicationStatus.Status.ONFOREGROUND
            )
        )
    }

    /**
     * ON_STOP of the process lifecycle arrives with a delay after the last activity stops, so a
     * quick activity recreation does not produce a background message.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun appOnBackground() {
        LiveLogger.log(tag, "appOnBackground")
        ComponentRegistry.dispatch(
            ApplicationStatus(
                ApplicationStatus.Status.ONBACKGROUND
            )
        )
    }
}
