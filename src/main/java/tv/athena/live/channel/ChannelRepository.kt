/*
 * Sends requests to remote platform services and manages channel broadcast registration. Each
 * request method fills a protobuf request, wraps it in a ServiceUtils.ServiceRequest with a
 * service name and a method name, and passes it to ServiceUtils.sendRequest together with the
 * caller's callback, which receives the outcome. Broadcast registration also goes through
 * ServiceUtils, keyed by the broadcast type read from SdkConfigManager and by the top sid.
 * Registration and unregistration catch any Throwable and only log it.
 */
package tv.athena.live.channel

import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfHeartbeat
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.IDataCallback
import tv.athena.live.basesdk.config.SdkConfigManager
import tv.athena.live.event.channel.TopChannelInfoEvent
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils

object ChannelRepository {

    /** Forgets the chat room kept for a sid. */
    fun removeChatCore(sid: Long) = tv.athena.live.basesdk.channel.ChannelSdk.removeChatCore(sid)

    /**
     * Supplies a new BroadcastCallback on each call, so data that arrives for this topSid is
     * turned into a TopChannelInfoEvent posted on ComponentRegistry.
     */
    fun registerChannelBroadcast(topSid: Long) {
        registerChannelBroadcast(topSid, BroadcastCallback())
    }

    fun registerChannelBroadcast(topSid: Long, callback: IDataCallback<Int>?) {
        try {
            // Read here for the log line; the registration below reads the type from
            // SdkConfigManager again and widens it to Long.
            val broadcastType = SdkConfigManager.getChannelBroadcastType()
            LiveLogger.info("ChannelRepositiy", "registerChannelBroadcast broadcastType: ${broadcastType.toLong()} ;topSid: $topSid")
            ServiceUtils.registerBroadcast(SdkConfigManager.getChannelBroadcastType().toLong(), topSid, callback)
        } catch (t: Throwable) {
            // Failures, including one from the config read, are logged and not rethrown, so the
            // caller sees no exception.
            LiveLogger.info("ChannelRepositiy", "registerChannelBroadcast error e = $t")
        }

    }

    fun unregisterChannelBroadcast(topSid: Long) {
        // This overload passes a null callback.
        unregisterChannelBroadcast(topSid, null)
    }

    fun unregisterChannelBroadcast(topSid: Long, callback: IDataCallback<Int>?) {
        try {
            // Needs the same broadcast type and topSid that were used to register; the type is
            // read from SdkConfigManager again at this moment.
            ServiceUtils.unregisterBroadcast(SdkConfigManager.getChannelBroadcastType().toLong(), topSid, callback)
        } catch (t: Throwable) {
            LiveLogger.info("ChannelRepositiy", "unRegisterChannelBroadcast error e = $t")
        }
    }

    /**
     * 邀请用户进入频道
     */
    fun inviteUserToChannel(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, call: ServiceUtils.ServiceCallback<LpfChannel.InviteUserToChannelResp>) {
        // Copies every argument into the request unchanged; the toUids array is handed over as it
        // is.
        val req = LpfChannel.InviteUserToChannelReq().apply {
            this.anchorUid = anchorUid
            this.sid = sid
            this.toUids = toUids
            this.extend = extend
        }
        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            methodName = "inviteUserToChannel"
            serviceName = "lpfChannel"
            request = req
        }
        // The response or error reaches the caller through call.
        ServiceUtils.sendRequest(serviceRequest, call)
    }

    /**
     * 发送心跳
     */
    fun sendHeartbeat(
        heartbeatReq: LpfHeartbeat.LpfHeartbeatReq,
        resultCallBack: ServiceUtils.ServiceCallback<LpfHeartbeat.LpfHeartbeatResp>
    ) {
        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            serviceName = "lpfHeartbeat"
            methodName = "lpfHeartbeat"
            request = heartbeatReq
        }
        // The caller builds the whole heartbeat request; only the routing is set here, with both
        // the service and the method named lpfHeartbeat.
        ServiceUtils.sendRequest(serviceRequest, resultCallBack)
    }

    /**
     * 进入频道
     */
    fun entranceChannelV2(entranceChannelReq: LpfChannel.EntranceChannelV2Req, call: ServiceUtils.ServiceCallback<LpfChannel.EntranceChannelV2Resp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            methodName = "entranceChannelV2"
            serviceName = "lpfChannel"
            request = entranceChannelReq
        }
        ServiceUtils.sendRequest(serviceRequest, call)
    }

    /**
     * The callback's type parameter is left open, so the caller has to handle the getChannelRole
     * response type itself.
     */
    fun getChannelRole(sid: Long, uid: Long, call: ServiceUtils.ServiceCallback<*>) {
        val req = LpfChannel.GetChannelRoleReq().apply {
            this.uid = uid
            this.sid = sid
        }
        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            methodName = "getChannelRole"
            serviceName = "lpfChannel"
            request = req
        }
        ServiceUtils.sendRequest(serviceRequest, call)
    }

    /**
     * 转让管理员
     *
     * @param sid        频道Id
     * @param targetUid  被转让用户uid
     * @param call       服务回调
     */
    fun transferChannelManager(sid: Long, targetUid: Long, call: ServiceUtils.ServiceCallback<*>) {
        // Sends only sid and targetUid; the rest of the outcome arrives through call.
        val req = LpfChannel.TransferChannelManagerReq().apply {
            this.sid = sid
            this.targetUid = targetUid
        }
        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            methodName = "transferChannelManager"
            serviceName = "lpfChannel"
            request = req
        }
        ServiceUtils.sendRequest(serviceRequest, call)
    }

    /**
     * 注册频道广播的回调
     */
    internal class BroadcastCallback : IDataCallback<Int> {

        /**
         * Broadcast failures are dropped, and no event is posted for them.
         */
        override fun onDataNotAvailable(errorCode: Int, desc: String) {

        }

        override fun onDataLoaded(data: Int) {
            postRoomEvent(data)
        }

        /**
         * Posts a TopChannelInfoEvent built with no arguments; the received value is not passed to
         * it.
         */
        fun postRoomEvent(it: Int) {
            val topChannelInfoEvent = TopChannelInfoEvent()
            ComponentRegistry.postMessage(topChannelInfoEvent)
        }
    }
}
