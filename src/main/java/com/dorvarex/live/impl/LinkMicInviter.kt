/*
 * Checks the IDs for a link-mic invite, builds an InviteLiveInterconnectReq from them and sends it
 * through one LinkMicRequestSender. The reply comes back through InviteCallbackAdapter, which
 * hands it to the caller's IDataCallback. On success the response message goes to onDataLoaded; on
 * failure the code and description go to onDataNotAvailable. Bad input never reaches the sender,
 * because the callback gets error -1000 at once. The callback may be null, in which case no result
 * is delivered.
 */
package com.dorvarex.live.impl

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.InviteLiveInterconnectReq
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.InviteLiveInterconnectResp
import tv.athena.live.api.IDataCallback
import tv.athena.live.component.business.link_mic.signaling.LinkMicRequestSender
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils

object LinkMicInviter {

    /**
     * Built on first use and then shared by every invite, since LinkMicInviter is a singleton
     * object.
     */
    private val mLinkMicRepository by lazy { LinkMicRequestSender() }

    fun sendInviteReq(
        sid: Long,
        inviteUid: Long,
        inviteSid: Long,
        callback: IDataCallback<InviteLiveInterconnectResp>?,
        order: Int = 1,
        extend: String? = "",
        isCancelInvite: Boolean = false,
        businessType: Int = 1,
        inviteType: Int = 1
    ) {
        // sid, inviteUid and inviteSid must each be positive. A zero or negative value stops here
        // with code -1000, so for example sid = 0 sends nothing.
        if (sid <= 0) {
            LiveLogger.info("LinkMicViewModel", "sendInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        if (inviteUid <= 0) {
            LiveLogger.info("LinkMicViewModel", "sendInviteReq [inviteId : $inviteUid]")
            callback?.onDataNotAvailable(-1000, "inviteId 值异常")
            return
        }

        if (inviteSid <= 0) {
            LiveLogger.info("LinkMicViewModel", "sendInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        val req = InviteLiveInterconnectReq().apply {
            this.sid = sid
            this.inviteUid = inviteUid
            this.inviteSid = inviteSid
            this.inviteType = inviteType
            // The single order value becomes a one-element position array, so order 2 is sent as
            // [2].
            position = intArrayOf(order)
            this.isCancelInvite = isCancelInvite
            this.extend = extend
            this.businessType = businessType
        }

        // The request is logged under the LinkMicViewModel tag, like the validation messages
        // above.
        LiveLogger.info("LinkMicViewModel", "sendInviteReq [req : $req]")
        mLinkMicRepository.inviteLiveInterconnect(req, InviteCallbackAdapter(callback))
    }

    private class InviteCallbackAdapter(val callback: IDataCallback<InviteLiveInterconnectResp>?) :
        ServiceUtils.ServiceCallback<InviteLiveInterconnectResp>() {
        override fun get() = InviteLiveInterconnectResp()

        override fun onMessageSuccess(response: ServiceMessage<InviteLiveInterconnectResp>) {
            callback?.onDataLoaded(response.message)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            // Failures pass on the service's own code and description, unlike the fixed -1000 from
            // local validation; ex is not forwarded.
            callback?.onDataNotAvailable(errorCode.code, errorCode.description)
        }
    }
}
