/*
 * Exposes the channel API to other components: listener calls go to the ChannelImpl held by the
 * bound ChannelViewModel, and invites go to ChannelInviteService. bindComponent must run before
 * listener calls take effect. Until then the view model is null, and every listener method
 * silently does nothing.
 */
package tv.athena.live.component.business.channel

import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.component.business.channel.service.ChannelInviteService
import tv.athena.live.utils.LiveLogger

class ChannelCommonImpl : ChannelApi {
    private var viewModel: ChannelViewModel? = null

    fun bindComponent(chatRoomComponent: ChannelComponent) {
        // If the component's view model is null, viewModel stays null and the listener methods
        // below remain no-ops.
        viewModel = chatRoomComponent.viewModel as ChannelViewModel?
    }

    override fun addJoinChatRoomListener(callback: ChannelApi.Callback?) {
        // ChannelImpl holds a single join listener, so adding one replaces any earlier one rather
        // than stacking.
        viewModel?.channelImpl?.setJoinChatRoomListener(callback)
    }

    override fun removeJoinChatRoomListener() {
        viewModel?.channelImpl?.setJoinChatRoomListener(null)
    }

    override fun addLeaveChatRoomListener(callback: ChannelApi.Callback?) {
        viewModel?.channelImpl?.setLeaveChatRoomListener(callback)
    }

    override fun removeLeaveChatRoomListener() {
        viewModel?.channelImpl?.setLeaveChatRoomListener(null)
    }

    override fun inviteUserToChannelReq(
        anchorUid: Long,
        sid: Long,
        toUids: LongArray,
        extend: String,
        callback: ChannelApi.Callback?
    ) {
        LiveLogger.info("ChannelCommonImpl", "inviteUserToChannelReq($anchorUid, $sid, $toUids, $extend)")
        // Invites go straight to the service and do not depend on bindComponent having run.
        ChannelInviteService.inviteUserToChannelReq(anchorUid, sid, toUids, extend, InviteCallback(callback))
    }

    override fun getApiKey(): Class<out IComponentApi> {
        return ChannelApi::class.java
    }
}
