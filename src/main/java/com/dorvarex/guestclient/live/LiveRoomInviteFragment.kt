/*
 * Shows the ringing screen of a private-call invite. newInstance packs who started the invite, the
 * invited uid and an optional multi-live-room sid into the arguments. onActivityCreated copies
 * them into the base class's fields before the base setup runs, then wires the back button to the
 * abort dialog and starts the connecting ringtone. When the base class reports a room through
 * startLive, that room is bound and the user is invited, and user info updates fill in the avatar
 * and nickname.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.guestclient.R
import tv.athena.widget.image.CircleImageView

/**
 * The private-call invite screen inside the live room: the invited anchor's avatar and name while
 * the call rings; the room is bound as soon as the server assigns it.
 */
class LiveRoomInviteFragment : BaseInviteFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.invited_live_room_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Set before super.onActivityCreated, which loads the invited user and assigns the room.
        setInvitedFrom(arguments?.getInt(KEY_FROM) ?: 1)
        // With no arguments, uid and sid fall back to 0, the same value newInstance stores for a
        // null sid.
        uid = arguments?.getLong(KEY_UID) ?: 0
        multiLiveRoomSid = arguments?.getLong(KEY_MULTI_SID, 0) ?: 0
        // The start time comes from uptimeMillis, which does not advance while the device is in
        // deep sleep.
        startTime = android.os.SystemClock.uptimeMillis()
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.topBackBtn).setOnClickListener { showCallAbortDialog() }
        // The same raw resource is prepared first and then played.
        prepareRingtone(R.raw.livecam_connecting_sound)
        playRingtone(R.raw.livecam_connecting_sound)
    }

    override fun startLive(sid: Long, bzType: Int) {
        bindLiveAndInviteUser(sid, bzType)
    }

    override fun onUserInfoChanged(userInfo: UserInfo?) {
        val avatar = requireView().findViewById<CircleImageView>(R.id.hostUserAvatar)
        // A null userInfo or avatar loads an empty path, so the placeholder shows. Sex 1 picks the
        // male default, and any other value, null included, picks the female one.
        GlideUtils.loadWithPlaceholder(avatar, userInfo?.avatar ?: "",
            if (userInfo?.sex == 1) R.drawable.default_male_icon else R.drawable.default_female_icon)
        // A null or empty nickname leaves the current text in place instead of clearing it.
        userInfo?.nickname?.takeIf { it.isNotEmpty() }?.let {
            requireView().findViewById<TextView>(R.id.anchor_nickname).text = it
        }
    }

    companion object {
        private const val KEY_FROM = "invite_from_arg"
        private const val KEY_UID = "invite_uid_arg"
        private const val KEY_MULTI_SID = "invite_from_multi_live_room_arg"

        fun newInstance(fromWho: Int, uid: Long, multiLiveRoomSid: Long?): Fragment {
            val bundle = Bundle()
            bundle.putInt(KEY_FROM, fromWho)
            bundle.putLong(KEY_UID, uid)
            // A null multiLiveRoomSid is stored as 0, which is also the reader's fallback.
            bundle.putLong(KEY_MULTI_SID, multiLiveRoomSid ?: 0)
            return LiveRoomInviteFragment().also { it.arguments = bundle }
        }
    }
}
