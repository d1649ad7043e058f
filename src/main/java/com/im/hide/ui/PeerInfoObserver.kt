/*
 * Applies LiveData updates of a triple of two users and a flag to the chat screen. Each change
 * goes through updatePeerInfo, which always shows the guest dialog for the second user. Unless the
 * view model reports a chat target, it then refreshes the peer status, header, adapter user info,
 * avatar, level icon and title click handler, and finally the conversation. The listeners are
 * replaced on each update, so clicks use the values from the latest one.
 */
package com.im.hide.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.im.hide.R

internal class PeerInfoObserver(val chatActivity: ChatActivity) : Observer<Triple<UserInfo, UserInfo, Boolean>> {
    override fun onChanged(triple : Triple<UserInfo, UserInfo, Boolean>?) {
        updatePeerInfo(triple)
    }

    /**
     * 更新对端用户信息
     */
    internal fun updatePeerInfo(triple : Triple<UserInfo, UserInfo, Boolean>?) {
        // A null triple is ignored and the screen is left unchanged.
        triple ?: return
        chatActivity.showGuestDialog(triple.second)
        if (!chatActivity.viewModel.isChatTarget()) {
            chatActivity.updatePeerStatus(triple.second, triple.third)
            // apply hands the peer to the message adapter before the header update uses the same
            // object.
            chatActivity.updateUserHeader(triple.second.apply {
                chatActivity.messageAdapter?.setOppositeUserInfo(this@apply)
            })
            // The peer state refresh is skipped when the first user's type byte is 2.
            if (triple.first.type != 2.toByte()) {
                chatActivity.refreshPeerState()
            }
            // The avatar, decoration and level icon come from the activity's current peerInfo, not
            // the triple; while peerInfo is null the avatar view keeps its earlier visibility and
            // listener.
            chatActivity.peerInfo?.let {
                GlideUtils.loadImage(
                    chatActivity.findViewById<AvatarMedalView>(R.id.iv_peer_avatar).avatarView,
                    it.avatar?.trim(), R.drawable.im_img_place_holder
                )
                chatActivity.findViewById<AvatarMedalView>(R.id.iv_peer_avatar).loadDecoration(it.privilegeVo?.getAvatarDecoration())
                chatActivity.findViewById<AvatarMedalView>(R.id.iv_peer_avatar).visibility = View.VISIBLE
                chatActivity.findViewById<AvatarMedalView>(R.id.iv_peer_avatar).setOnClickListener(PeerAvatarClickListener(it, this))
                LevelIconLoader.bindLevelIcon(chatActivity.findViewById<ImageView>(R.id.level_bg), it.richLevel)
            }
            chatActivity.findViewById<TextView>(R.id.conversation_title).setOnClickListener(PeerNameClickListener(this, triple))

            chatActivity.refreshConversation()
        }
    }
}
