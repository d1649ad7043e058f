/*
 * Manages the lifecycle of a live-room manager. initComponent picks a channel service for the
 * business mode and stores this manager and its view model in managerState. It then builds the
 * listed components and calls onCreate on each of them. joinRoom registers the manager, makes it
 * the current Thunder handle owner and enters the channel. leaveRoom leaves the channel and
 * destroys the components, but keeps them in componentMap, so a later joinRoom can call onCreate
 * on them again. The nested callbacks turn service replies for broadcast registration and
 * unregistration into IDataCallback results, update the view model's room validity and report
 * elapsed time to statistics.
 */
package tv.athena.live.base.manager

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.channel.ChannelRepository
import tv.athena.live.channel.ChannelServiceImpl2
import tv.athena.live.config.UriConfig
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.StatisticsUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/**
 * <p>
 * 直播间管理类
 */
class LiveRoomComponentManager : BaseComponentManager() {

    private val tag = "LiveRoomComponentManager"

    /**
     * Keeps onCreate and onDestroy paired. For example, initComponent sets this to true, so a
     * first joinRoom does nothing. leaveRoom sets it to false, so the next joinRoom calls onCreate
     * again.
     */
    private var componentsCreated = false

    /**
     * Set by initChannelService, and used by joinRoom and leaveRoom to enter and leave the
     * channel.
     */
    private var channelService: IChannelService? = null

    /**
     * The config's Long value arrives as sid but is passed on as asid, with sid set to null.
     */
    fun initComponentFromConfig(sid: Long?, config: ComponentConfig, liveRoomBzMode: LiveRoomBzMode) {
        initComponent(null, sid, config.components, liveRoomBzMode)
    }

    @Deprecated("请使用String类型的sid", ReplaceWith("initComponent(sid: String?, ..."))
    fun initComponentLegacy(
        sid: Long?,
        asid: Long?,
        componentConfigs: List<String>,
        liveRoomBzMode: LiveRoomBzMode
    ) {
        // Converts the numeric sid to its decimal text, for example 123L becomes "123". A null sid
        // stays null.
        initComponent(sid?.toString(), asid, componentConfigs, liveRoomBzMode)
    }

    fun initComponent(
        sid: String? = null,
        asid: Long?,
        componentConfigs: List<String>,
        liveRoomBzMode: LiveRoomBzMode = LiveRoomBzMode.NORMAL
    ) {
        // The sid parameter is only used in this log line. The room sid in the view model is set
        // later by RegisterCallback.
        LiveLogger.info(tag, "initComponent( $sid, $asid, $componentConfigs, $liveRoomBzMode)")

        // When asid is null, the view model keeps whatever service active id it already had.
        if (asid != null) {
            viewModel.setServiceActiveId(asid)
        }

        managerState.bzMode = liveRoomBzMode

        // The channel service is created and bound to commonViewModel before any component is
        // built.
        initChannelService(liveRoomBzMode)

        managerState.componentManager = this
        managerState.viewModel = viewModel

        // Components are added in the same order as the names in componentConfigs.
        val componentListBuilder = ComponentListBuilder()
        for (componentClass in componentConfigs) {
            componentListBuilder.add(componentClass)
        }

        val componentList = componentListBuilder.build()
        // The order is initComponents, then setupComponents, then createComponents. The last step
        // calls onCreate on each entry in componentMap and sets componentsCreated.
        initComponents(componentList)
        setupComponents()
        createComponents()

        LiveLogger.info(tag, "initComponent [ athLiveSdkVersion : 2.2.3061.12")
    }

    /**
     * create the channelServer;
     */
    private fun initChannelService(mode: LiveRoomBzMode) {
        // The when is used as an expression, so it must cover both LiveRoomBzMode values. PURESDK
        // builds a new ChannelServiceImpl2, while NORMAL takes the instance that ServiceAxis
        // provides.
        channelService = when (mode) {
            LiveRoomBzMode.PURESDK -> ChannelServiceImpl2()
            LiveRoomBzMode.NORMAL -> ServiceAxis.getService(IChannelService::class.java)
        }
        channelService?.bindCommonViewModel(commonViewModel)
    }

    /**
     * join the live room by [uid] [sid] and more
     */
    fun joinRoom(
        uid: Long,
        uidText: String? = uid.toString(),
        sid: String,
        name: String? = "",
        token: String? = "",
        tokenText: String? = "",
        signature: String? = "",
        options: String? = "",
        callback: IDataCallback<IChannelService.EnterChannelResult>? = null
    ) {
        LiveLogger.info(tag, "joinRoom uid=$uid sid=$sid token=*** extend=$signature")
        // deInitComponent undoes this registration.
        ComponentRegistry.register(this)

        // Makes this manager the one ThunderHandleManager currently works with, before the channel
        // is entered.
        activateThunderHandle()

        /**
         * perform the entranceChannel Action
         */
        channelService?.entranceChannel(uid, uidText, sid, name, token, tokenText, signature, options, callback)

        // Does nothing right after initComponent. After a leaveRoom it runs onCreate again,
        // because destroyComponents keeps componentMap.
        createComponents()
    }

    /**
     * quit the live room
     */
    fun leaveRoom(uid: Long, sid: String) {
        LiveLogger.info(tag, "leaveRoom uid:$uid, sid:$sid")
        // The chat core is keyed by the sid that RegisterCallback stored, not by the sid argument.
        // If the view model has no sid, nothing is removed.
        viewModel?.sid?.let {
            ChannelRepository.removeChatCore(it)
        }
        viewModel?.isRoomValid = false

        // sid must be numeric text. For example, "abc" makes toLong throw NumberFormatException,
        // so deInitComponent below would not run.
        channelService?.leaveChannel(uid, sid.toLong())

        deInitComponent() //退房时毁掉所有组件
    }

    /**
     * Can also be called on its own to switch ThunderHandleManager back to this manager.
     */
    fun activateThunderHandle() {
        LiveLogger.info(tag, "activatingThunderHandle()  $this")
        ThunderHandleManager.setCurrentComponentManager(this)
    }

    /**
     * First releases the Thunder handle from managerState, then calls onDestroy on the components,
     * and last unregisters the manager from ComponentRegistry.
     */
    fun deInitComponent() {
        LiveLogger.info(tag, "deInitComponent  $this")
        managerState?.thunderHandle?.release()

        destroyComponents()

        ComponentRegistry.unRegister(this)
    }

    private fun destroyComponents() {
        // Only onDestroy is called. The entries stay in componentMap, so createComponents can call
        // onCreate on the same objects again.
        componentMap.keys.forEach { key ->
            componentMap[key]?.onDestroy()
        }
        componentsCreated = false
    }

    private fun createComponents() {
        // Returns early so that components which are already created do not get a second onCreate.
        if (componentsCreated) return

        componentMap.keys.forEach { key ->
            componentMap[key]?.onCreate()
        }
        componentsCreated = true
    }

    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        LiveLogger.info(tag, "appStatus [status : ${applicationStatus.status}]")
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONBACKGROUND -> {
                LiveLogger.info(tag, "appOnBackground")
            }
            ApplicationStatus.Status.ONFOREGROUND -> {
                LiveLogger.info(tag, "appOnForeground")
            }
            else -> {
                // 忽略未知类型
            }
        }

    }

    /**
     * Handles the reply to a broadcast unregistration. On success it reports 0 to the caller and
     * marks the room invalid. On failure it passes the code and description through to the caller
     * unchanged.
     */
    class UnregisterCallback(
        private val sid: Long,
        private val manager: LiveRoomComponentManager,
        private val callback: IDataCallback<Any?>?,
        private val streamRoomId: String?
    ) : IDataCallback<Any?> {

        override fun onDataLoaded(data: Any?) {
            // The data must be a Number. A null value or a value of any other type makes this cast
            // throw.
            onUnregisterSuccess((data as Number).toInt()) // 当成int看的
        }

        private fun onUnregisterSuccess(t: Int) {
            // The caller always receives 0, whatever value the service returned.
            callback?.onDataLoaded(0)
            LiveLogger.info(
                manager.tag,
                "unRegisterBroadcastByStreamRoomId [streamRoomId : $streamRoomId ][sid : $sid]"
            )
            manager.viewModel?.isRoomValid = false
        }

        override fun onDataNotAvailable(code: Int, desc: String) {
            LiveLogger.info(
                manager.tag,
                "unRegisterBroadcastByStreamRoomId onServiceFailed [ code = $code, ][desc = $desc ]"
            )
            callback?.onDataNotAvailable(code, desc)
        }

    }


    /**
     * Handles the GetLiveRoomInfo reply. If the reply code is 0 and the reply has channel info, it
     * registers for channel broadcasts on the channel's sid. In every other case it reports
     * failure to the caller. Elapsed time since startTime is reported to statistics on every path
     * except the one with missing room or channel info.
     */
    class GetLiveRoomInfoCallback(
        private val manager: LiveRoomComponentManager,
        private val callback: IDataCallback<Any?>?,
        private val startTime: Long,
        private val streamRoomId: String?
    ) : ServiceUtils.ServiceCallback<Any>() {
        /**
         * Supplies an empty GetLiveRoomInfoRespV2, which is the type that onMessageSuccess casts
         * response.message to.
         */
        override fun get(): LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2 {
            return LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2()
        }

        /**
         * 调用成功
         */
        override fun onMessageSuccess(response: ServiceMessage<Any>) {

            LiveLogger.info(manager.tag, "registerChannelBroadcast onMessageSuccess ${(response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).code}")

            // A reply code other than 0 counts as failure, and that code is passed both to the
            // caller and to statistics.
            if ((response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).code != 0) {
                LiveLogger.info(
                    manager.tag,
                    "registerChannelBroadcast onFailed, ${(response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).code}, ${(response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2)}"
                )
                callback?.onDataNotAvailable(
                    (response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).code,
                    response.message.toString()
                )
                // Errors from statistics reporting are logged and dropped, so they never replace
                // the result the caller has already received.
                try {
                    StatisticsUtils.notifyServiceApi(
                        UriConfig.serviceApiUri,
                        System.currentTimeMillis() - startTime, "${(response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).code}"
                    )
                } catch (einner: Exception) {
                    LiveLogger.error(manager.tag, "registerBroadcastByStreamRoomId error " + einner.message)
                }
            } else {
                val liveRoomInfoV2 = (response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).liveRoomInfo
                // If liveRoomInfo or channelInfo is null, the caller gets onDataNotAvailable with the reply code.
                if (liveRoomInfoV2 != null) {
                    val channelLiveInfo = liveRoomInfoV2.channelInfo
                    if (channelLiveInfo != null) {
                        val sid: Long = channelLiveInfo.sid
                        /**
                         * 调用注册广播消息
                         */

                        ChannelRepository.registerChannelBroadcast(sid, RegisterCallback(sid))
                        // Returns here so that the caller gets its result from RegisterCallback
                        // rather than from the failure call below.
                        return

                    }
                }
                // Reached when the reply code is 0 but liveRoomInfo or channelInfo is missing, so
                // the caller gets onDataNotAvailable with code 0.
                callback?.onDataNotAvailable(
                    (response.message as LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2).code,
                    response.message.toString()
                )
            }
        }

        /**
         * 调用失败
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            // On a transport failure, the ServiceFailResult code and description go to the caller,
            // and the code is sent to statistics.
            LiveLogger.info(manager.tag, "registerChannelBroadcast onMessageFail(${errorCode})")

            callback?.onDataNotAvailable(errorCode.code, errorCode.description)
            try {
                StatisticsUtils.notifyServiceApi(
                    UriConfig.serviceApiUri,
                    System.currentTimeMillis() - startTime,
                    "${errorCode.code}"
                )
            } catch (einner: Exception) {
                LiveLogger.error(manager.tag, "registerBroadcastByStreamRoomId error " + einner.message)
            }
        }


        /**
         * 注册广播监听的回调
         */
        inner class RegisterCallback(private val sid: Long) : IDataCallback<Int> {
            /**
             * Declared inner so that it can use the outer callback, startTime, streamRoomId and
             * manager.
             */
            override fun onDataLoaded(data: Int) {
                onRegisterSuccess(data)
            }

            private fun onRegisterSuccess(t: Int) {
                // The caller receives 0 and not the service's data. Only after this call are the
                // view model's sid and room validity set.
                callback?.onDataLoaded(0)
                LiveLogger.info(
                    manager.tag,
                    "registerBroadcastByStreamRoomId setCommonViewModel [sid : $sid]streamRoomId : $streamRoomId"
                )

                // This sid is the value that leaveRoom later uses to remove the chat core.
                manager.viewModel?.sid = sid
                manager.viewModel?.isRoomValid = true

                try {
                    StatisticsUtils.notifyServiceApi(
                        UriConfig.serviceApiUri,
                        System.currentTimeMillis() - startTime,
                        "0"
                    )
                } catch (einner: Exception) {
                    LiveLogger.error(
                        manager.tag,
                        "registerBroadcastByStreamRoomId error " + einner.message
                    )
                }

            }

            /**
             * @param code code
             * @param desc 描述
             */
            override fun onDataNotAvailable(code: Int, desc: String) {
                LiveLogger.info(
                    manager.tag,
                    "registerChannelBroadcast onServiceFailed code = $code, desc = $desc"
                )

                callback?.onDataNotAvailable(code, desc)

                try {
                    // Broadcast registration failures are reported with a "-100" suffix, for
                    // example code 5 becomes "5-100". This keeps them apart from failures of the
                    // GetLiveRoomInfo call itself.
                    StatisticsUtils.notifyServiceApi(
                        UriConfig.serviceApiUri,
                        System.currentTimeMillis() - startTime,
                        "${code}-100"
                    )
                } catch (einner: Exception) {
                    LiveLogger.error(
                        manager.tag,
                        "registerBroadcastByStreamRoomId error " + einner.message
                    )
                }
            }
        }

    }

}
