/*
 * Declares the link-mic service: adding and removing event listeners, marking when a business
 * match starts for a uid and when it stops, and refusing an invite for a given sid. Events arrive
 * through the five callbacks of LinkMicUnicastListener, each taking one protobuf message.
 * AbsLinkMicEventListener is an abstract class that implements that interface with empty bodies.
 * The deprecated add and remove methods accept any implementation of the interface, while the
 * newer pair accepts only subclasses of the abstract class.
 */
package tv.athena.live.api.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback

/**
 * 主持人连麦service
 */
interface ILinkMicService {

    /**
     * 添加连麦unicast监听
     * @param listener 连麦unicast监听者
     */
    @Deprecated("请使用addLinkMicEventListener")
    fun addLinkMicUnicastListener(listener: LinkMicUnicastListener)

    /**
     * 添加连麦unicast监听
     * @param listener 连麦unicast监听者
     */
    fun addLinkMicEventListener(listener: AbsLinkMicEventListener)

    /**
     * 标记业务连麦开始
     * @param uid       连麦用户的uid
     */
    fun markBusinessMatchingStart(uid: Long)

    /**
     * 标记业务连麦结束
     */
    fun markBusinessMatchingStop()

    /**
     * 拒绝连麦
     */
    fun refuseInviteLiveInterconnectReq(
        sid: Long,
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int,
        position: IntArray, isAutoReject: Boolean = false, callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    )

    /**
     * Deprecated("请使用removeLinkMicEventListener")
     * 移除连麦unicast监听
     * @param listener 连麦unicast监听者
     */
    @Deprecated("请使用removeLinkMicEventListener")
    fun removeLinkMicUnicastListener(listener: LinkMicUnicastListener)


    /**
     * 移除连麦unicast监听
     * @param listener 连麦unicast监听者
     */
    fun removeLinkMicEventListener(listener: AbsLinkMicEventListener)

    /**
     * 连麦unicast监听
     */
    interface LinkMicUnicastListener {
        fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast)
        // Unlike the other four callbacks, this one receives the whole LiveRoomInfoV2 room message
        // rather than a message from the interconnect protocol.
        fun onUpdateLiveInterconnect(info: LpfLiveroomtemplateV2.LiveRoomInfoV2)
        fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast)
        fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast)
        fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast)
    }

    /**
     * Every override here has an empty body, so an event a subclass does not override is silently
     * ignored; because the class implements LinkMicUnicastListener, its instances also fit the
     * deprecated add and remove methods.
     */
    abstract class AbsLinkMicEventListener : LinkMicUnicastListener {
        override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {}
        override fun onUpdateLiveInterconnect(info: LpfLiveroomtemplateV2.LiveRoomInfoV2) {}
        override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {}
        override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {}
        override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {}
    }

}
