/*
 * Implements ILinkMicApi as a thin facade: each call passes its arguments and callback to the
 * LinkMicViewModel held in controller, which does the work and answers through the given
 * IDataCallback or Observer. bindComponent must run first, since it pulls the view and view model
 * out of the LinkMicComponent. Before that, controller is null and the safe-call operator drops
 * every forwarding call, so no callback ever fires. Two overload pairs fill in a missing mediaType
 * with a fixed value, and one overload leaves extend to the controller's default.
 */
package tv.athena.live.component.business.link_mic

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ApplyConnectResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ApplyConnectUpdateUnicast
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.BatchInviteLiveInterconnectResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.CloseLiveInterconnectResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ConnectTuple
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.DirectLiveInterconnectResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.GetApplyConnectListResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.GetInterconnectUserListResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.InviteLiveInterconnectResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.LiveInterconnectInfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.OpLivePositionResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ReplyInviteLiveInterconnectResp

import tv.athena.live.api.IDataCallback
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.base.arch.IComponentApi

internal class LinkMicApiImpl : ILinkMicApi {

    private var component: LinkMicComponent? = null
    /**
     * Target of every forwarding call; null until bindComponent runs, which turns each call into a
     * no-op whose callback is never invoked.
     */
    private var controller: LinkMicViewModel? = null
    private var view: LinkMicView? = null

    /**
     * Must be called before any API use. The casts accept null but throw ClassCastException for a
     * view or view model of another type; view is cast before controller, so a bad view leaves
     * controller unchanged.
     */
    fun bindComponent(component: LinkMicComponent) {
        this.component = component
        this.view = component.getView() as LinkMicView?
        this.controller = component.getViewModel() as LinkMicViewModel?
    }

    /**
     * Reports the ILinkMicApi interface, not this implementation class, as the API's key.
     */
    override fun getApiKey(): Class<out IComponentApi> = ILinkMicApi::class.java

    override fun getInterConnectUserList(callBack: IDataCallback<GetInterconnectUserListResp>?) {
        controller?.getInterConnectUserList(callBack)
    }

    /**
     * Overload without mediaType: passes the fixed value 3 where the next overload passes the
     * caller's mediaType.
     */
    override fun sendInviteReq(inviteUid: Long, inviteSid: Long, position: IntArray, businessType: Int, extend: String?, callback: IDataCallback<InviteLiveInterconnectResp>?) {
        controller?.inviteLiveInterconnect(inviteUid, inviteSid, position, businessType, 3, extend, callback)
    }

    override fun sendInviteReq(inviteUid: Long, inviteSid: Long, position: IntArray, businessType: Int, mediaType: Int, extend: String?, callback: IDataCallback<InviteLiveInterconnectResp>?) {
        controller?.inviteLiveInterconnect(inviteUid, inviteSid, position, businessType, mediaType, extend, callback)
    }

    override fun sendBatchInviteReq(inviteUidArray: LongArray, inviteSid: Long, startPosition: IntArray, extend: String?, businessType: Int, callBack: IDataCallback<BatchInviteLiveInterconnectResp>?) {
        controller?.sendBatchInviteReq(inviteUidArray, inviteSid, startPosition, extend, businessType, callBack)
    }

    /**
     * Cancelling goes through the controller's inviteLiveInterconnectDefault, not a separate
     * cancel method, so the callback receives an InviteLiveInterconnectResp.
     */
    override fun cancelInviteReq(inviteUid: Long, inviteSid: Long, businessType: Int, callBack: IDataCallback<InviteLiveInterconnectResp>?) {
        controller?.inviteLiveInterconnectDefault(inviteUid, inviteSid, businessType, callBack)
    }

    /**
     * Overload without mediaType: passes 0, unlike the invite overload above, which fills in 3.
     */
    override fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LiveInterconnectInfo, businessType: Int, position: IntArray, extend: String?, callBack: IDataCallback<ReplyInviteLiveInterconnectResp>?) {
        controller?.acceptInviteLiveInterconnect(replyInviteUserInfo, businessType, position, 0, extend, callBack)
    }

    override fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LiveInterconnectInfo, businessType: Int, position: IntArray, mediaType: Int, extend: String?, callBack: IDataCallback<ReplyInviteLiveInterconnectResp>?) {
        controller?.acceptInviteLiveInterconnect(replyInviteUserInfo, businessType, position, mediaType, extend, callBack)

    }

    /**
     * isAutoReject is forwarded unchanged; this API does not decide it.
     */
    override fun refuseInviteLiveInterconnectReq(replyInviteUserInfo: LiveInterconnectInfo, businessType: Int, position: IntArray, isAutoReject: Boolean, callBack: IDataCallback<ReplyInviteLiveInterconnectResp>?) {
        controller?.refuseInviteLiveInterconnect(replyInviteUserInfo, businessType, position, isAutoReject, callBack)
    }

    /**
     * Leaves extend out by naming callback, so the controller's default value for extend applies.
     */
    override fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, callback: IDataCallback<CloseLiveInterconnectResp>?) {
        controller?.closeLiveInterconnect(closeUid, businessType, callback = callback)

    }

    override fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, extend: String?, callback: IDataCallback<CloseLiveInterconnectResp>?) {
        controller?.closeLiveInterconnect(closeUid, businessType, extend, callback)

    }

    /**
     * Video calls take sid and remoteUid as strings, unlike the Long ids of the signaling calls,
     * and report nothing back to the caller.
     */
    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        controller?.addVideo(sid, remoteUid, viewContainer, businessType)
    }

    override fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        controller?.switchVideoContainer(sid, remoteUid, viewContainer, businessType)
    }

    override fun removeVideo(sid: String, remoteUid: String, businessType: Int) {
        controller?.removeVideo(sid, remoteUid, businessType)
    }

    override fun applyConnectReq(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<ApplyConnectResp>?) {
        controller?.applyConnect(anchorUid, businessType, sid, callback)
    }

    override fun cancelApplyConnectReq(anchorUid: Long, businessType: Int, sid: Long, callback: IDataCallback<ApplyConnectResp>?) {
        controller?.cancelApplyConnect(anchorUid, businessType, sid, callback)
    }

    override fun getApplyConnectListReq(anchorUid: Long, businessType: Int, sid: Long, callBack: IDataCallback<GetApplyConnectListResp>?) {
        controller?.getApplyConnectList(anchorUid, businessType, sid, callBack)
    }

    /**
     * If controller is still null, the observer is never registered, and a later bindComponent
     * does not add it, so callers must observe after binding.
     */
    override fun observeApplyListUpdateEvent(owner: LifecycleOwner, observer: Observer<ApplyConnectUpdateUnicast>) {
        controller?.observeApplyConnectUpdates(owner, observer)
    }

    override fun takeMic(uid: String, isEnable: Boolean, businessType: Int, callBack: IDataCallback<Int>?) {
        // Forwards to the controller's takeMic; the callback receives an Int rather than a protobuf response.
        controller?.takeMic(uid, isEnable, businessType, callBack)
    }

    override fun opLivePositionReq(opUid: Long, opPosition: Int, opObject: Int, opType: Int, callBack: IDataCallback<OpLivePositionResp>?) {
        controller?.opLivePosition(opUid, opPosition, opObject, opType, callBack)
    }

    /**
     * The array is handed to the controller as-is, without a copy made here.
     */
    override fun directLiveInterconnectReq(businessType: Int, mediaType: Int, connectTuple: Array<ConnectTuple>, callBack: IDataCallback<DirectLiveInterconnectResp>?) {
        controller?.directLiveInterconnect(businessType, mediaType, connectTuple, callBack)
    }
}
