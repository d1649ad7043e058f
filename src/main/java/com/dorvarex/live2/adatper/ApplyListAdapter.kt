/*
 * Binds the rows of a member list for a multi-person live room, and the string tableId decides
 * which controls each row shows. Select-mode tables get a tick that adds or removes the uid in
 * selectedUids. "members" rows that are RoomMemberForAdminVO get invite, mic-off and remove
 * controls plus a live-status label. Clicks report out through onInviteUid, onSelectionChanged,
 * onRemoveCallback or business, then ask for a partial refresh by passing a payload string to
 * notifyItemChanged. onBindViewHolder reads that payload and reruns only refreshSelection or
 * resetMicStatus.
 */
package com.dorvarex.live2.adatper

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.util.ViewExtUtil
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.api.IMultiLiveService
import com.dorvarex.live2.api.bean.MemberzVO
import com.dorvarex.live2.api.bean.RoomMemberForAdminVO
import com.dorvarex.live2.interfaces.IAdminWaitingListFragmentBusiness
import tv.athena.core.axis.Axis

/**
 * Log tag used when reporting the result of a forced mic-off.
 */
private const val TAG = "ApplyListAdapter"
class ApplyListAdapter(val context: Context, dataList: List<MemberzVO>, private val tableId: String) :
    CommonAdapter<MemberzVO>(context, ResourceIds.layout.apply_list_item, dataList) {
    /**
     * Payload markers passed to notifyItemChanged and matched in onBindViewHolder through
     * toString().
     */
    companion object {
        private const val PAYLOAD_REFRESH_SELECTED = "payloadRefreshSelected"
        private const val PAYLOAD_REFRESH_MIC_STATUS = "payloadRefreshMicStatus"
    }

    /**
     * Uids ticked in select mode. onSelectionChanged receives this same list instance, so later
     * toggles also show up in the list it was given.
     */
    val selectedUids: ArrayList<Long> = ArrayList()

    /**
     * Called with the member uid when an allowed invite is clicked; the adapter then marks the
     * member invited itself.
     */
    var onInviteUid: ((Long) -> Unit)? = null

    /**
     * Supplies mic positions and forced mic-off. While null, no row is shown as on mic and mic-off
     * clicks do nothing.
     */
    var business: IAdminWaitingListFragmentBusiness? = null

    var onSelectionChanged: ((List<Long>) -> Unit)? = null

    /**
     * Fired from the remove button, with repeat clicks throttled to one per 500 ms.
     */
    var onRemoveCallback: ((RoomMemberForAdminVO) -> Unit)? = null

    /** The rows shown. */
    val dataList: MutableList<MemberzVO>
        get() = mDatas

    /**
     * Replaces the rows in place in the base list and redraws everything.
     */
    fun setMembers(members: List<MemberzVO>) {
        mDatas.clear()
        mDatas.addAll(members)
        notifyDataSetChanged()
    }

    /**
     * Appends rows and announces only the new range. For example, 10 rows plus 5 gives
     * notifyItemRangeInserted(10, 5).
     */
    fun addMembers(members: List<MemberzVO>) {
        val start = mDatas.size
        mDatas.addAll(members)
        notifyItemRangeInserted(start, members.size)
    }

    override fun convert(holder: CommonViewHolder, member: MemberzVO, position: Int) {
        // Only sex 1 gets the male placeholder; every other value, null included, falls back to
        // the female one.
        var defaultIcon = ResourceIds.drawable.default_female_icon
        when (member.sex) {
            1 -> {
                defaultIcon = ResourceIds.drawable.default_male_icon
            }
        }
        val ivUserHead = holder.getView(ResourceIds.id.apply_item_avatar) as AvatarMedalView
        // The avatar opens a profile only in tables with invite buttons. The handler ignores the
        // current user and a null uid.
        if (hasInviteButton()) {
            ivUserHead.setOnClickListener {
                val userId = UserIdUtils.getUserId()
                if (member.uid == userId) {
                    return@setOnClickListener
                }
                val mPersonalPageService = Axis.getService(IPersonalPageService::class.java)
                mPersonalPageService?.toPersonalPageFromMultiRoomInvite(context, member.uid ?: return@setOnClickListener)
                return@setOnClickListener
            }
        }

        GlideUtils.loadCircle(ivUserHead.avatarView, member.avatar, defaultIcon)

        // With privileges, the avatar decoration comes from them; without, the medal view is
        // loaded with an empty source.
        member.allPrivileges?.let{
            ivUserHead.loadDecoration(Privilege(member.uid, it).getAvatarDecoration())
        }?: run {
            GlideUtils.load(ivUserHead.medalView, "")
        }


        val ivNationFlag = holder.getView(ResourceIds.id.apply_item_iv_nation_flag) as ImageView
        GlideUtils.load(ivNationFlag, member.regionIcon)
        holder.setText(ResourceIds.id.apply_item_tv_name, member.nickname)
        holder.setText(ResourceIds.id.apply_item_tv_age, member.age.toString())
        holder.setText(ResourceIds.id.apply_item_tv_country, member.region)
        //等级
        val levelLayout = holder.getView<View>(ResourceIds.id.layout_level)
        // Any rich level above 0 shows the level icon; 0 or less hides the whole level layout.
        if (member.richLevel > 0) {
            ViewExtUtil.setVisible(levelLayout, true)
            val levelIcon = holder.getView(ResourceIds.id.level_bg) as ImageView
            LevelIconLoader.bindLevelIcon(levelIcon, member.richLevel)
        } else {
            ViewExtUtil.setVisible(levelLayout, false)
        }

        val age = holder.getView(ResourceIds.id.apply_item_tv_age) as TextView
        when (member.sex) {
            1 -> {
                age.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.drawable.ic_male_white, 0, 0, 0)
                age.setBackgroundResource(ResourceIds.drawable.bg_rect3_ff95c3fa)

            }
            else -> {
                age.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.drawable.ic_female_white, 0, 0, 0)
                age.setBackgroundResource(ResourceIds.drawable.bg_rect3_fffa95e5)
            }
        }
        val gold1 = holder.getView(ResourceIds.id.apply_item_iv_gold1) as ImageView
        val gold2 = holder.getView(ResourceIds.id.apply_item_iv_gold2) as ImageView
        // && binds tighter than ||, so this reads: select mode, or "guestMembers", or ("men" and
        // coins not hidden). These tables show the coin level on gold2. coinLv 1 to 4 pick an
        // image; any other value leaves gold2 INVISIBLE so it still takes up space.
        if (isSelectMode() || tableId == "guestMembers" || tableId == "men" && !BasicConfig.isCoinHidden()) {
            gold1.visibility = View.GONE
            when (member.coinLv){
                1 -> {
                    gold2.visibility = View.VISIBLE
                    gold2.setImageResource(ResourceIds.drawable.coins_less)
                }
                2 -> {
                    gold2.visibility = View.VISIBLE
                    gold2.setImageResource(ResourceIds.drawable.coins_mid)
                }
                3 -> {
                    gold2.visibility = View.VISIBLE
                    gold2.setImageResource(ResourceIds.drawable.coins_more)

                }
                4 -> {
                    gold2.visibility = View.VISIBLE
                    gold2.setImageResource(ResourceIds.drawable.coins_big)

                }
                else -> {
                    gold2.visibility = View.INVISIBLE
                }
            }
        } else {
            // Other tables hide gold2, and of them only "members" shows the coin level, on gold1.
            gold2.visibility = View.GONE
            if (tableId == "members") {
                when (member.coinLv) {
                    1 -> {
                        gold1.visibility = View.VISIBLE
                        gold1.setImageResource(ResourceIds.drawable.coins_less)
                    }
                    2 -> {
                        gold1.visibility = View.VISIBLE
                        gold1.setImageResource(ResourceIds.drawable.coins_mid)
                    }
                    3 -> {
                        gold1.visibility = View.VISIBLE
                        gold1.setImageResource(ResourceIds.drawable.coins_more)
                    }
                    4 -> {
                        gold1.visibility = View.VISIBLE
                        gold1.setImageResource(ResourceIds.drawable.coins_big)
                    }
                    else -> {
                        gold1.visibility = View.INVISIBLE
                    }
                }
            } else {
                gold1.visibility = View.GONE
            }
        }
        // Runs last so that a hidden coin setting also clears the icons in select mode and in
        // "guestMembers", which the condition above lets through.
        if(BasicConfig.isCoinHidden()){
            gold2.visibility = View.GONE
            gold1.visibility = View.GONE
        }

        val btnInvite = holder.getView(ResourceIds.id.apply_item_tv_invite) as ImageView
        val disconnectTv = holder.getView(ResourceIds.id.disconnect_tv) as TextView
        val removeBtn = holder.getView(ResourceIds.id.remove_iv) as ImageView
        // Admin controls need both the "members" table and the admin row type; every other row
        // only hides the invite button. isInvite must be non-null here because of the !! below.
        if (tableId == "members" && member is RoomMemberForAdminVO) {
            btnInvite.visibility = View.VISIBLE
            if (member.isInvite!!) btnInvite.setImageResource(ResourceIds.drawable.multi_room_invite_disable_btn) else btnInvite.setImageResource(ResourceIds.drawable.invite_member_btn_status_drawable)
            btnInvite.setOnClickListener {
                if(member.isInvite!!){
                    return@setOnClickListener
                }
                val service = Axis.getService(IMultiLiveService::class.java)
                val roomType = service?.getMultiLiveRoomMgr()?.roomType
                // A click is dropped when the member has status 1 (shown as queuing) unless
                // roomType is 6. For example, roomType 6 with status 1 goes ahead, and roomType 2
                // with status 1 stops here.
                if (roomType != 6 && member.status == 1) {
                    return@setOnClickListener
                }
                onInviteUid?.invoke(member.uid!!)
                // Marks the row and swaps the image at once, without a rebind. Later binds read
                // isInvite and keep the button disabled.
                member.isInvite = true
                btnInvite.setImageResource(ResourceIds.drawable.multi_room_invite_disable_btn)
            }
            // The position is captured at bind time, and the listener uses it for its later
            // refresh.
            disconnectTv.setOnClickListener (MicOffClickListener(member, position))
            ViewExtUtil.setThrottleFirstClickListener(removeBtn, 500L) {
                onRemoveCallback?.invoke(member)
            }
            // Runs after the invite button has been made visible, so its owner check can still
            // hide the button.
            bindLiveStatus(holder, member)
        } else {
            btnInvite.visibility = View.GONE
        }

        val selectView = holder.getView(ResourceIds.id.apply_item_iv_selected_tag) as ImageView
        if (isSelectMode()) {
            selectView.visibility = View.VISIBLE
            // The tick state is taken from selectedUids. A null uid is never selected.
            selectView.isSelected = member.uid?.let { selectedUids.contains(it) } == true
            if (selectView.isSelected) {
                selectView.setImageResource(ResourceIds.drawable.apply_list_selected_icon)
            } else {
                selectView.setImageResource(ResourceIds.drawable.apply_list_unselected_icon)
            }
            // Toggles the uid, reports the whole list, and asks for a selection-only refresh of
            // the position captured at this bind.
            holder.itemView.setOnClickListener {
                if (member.uid == null) return@setOnClickListener
                if (selectedUids.contains(member.uid!!)) {
                    selectedUids.remove(member.uid!!)
                } else {
                    selectedUids.add(member.uid!!)
                }
                onSelectionChanged?.invoke(selectedUids)
                notifyItemChanged(position, PAYLOAD_REFRESH_SELECTED)
            }
        } else {
            selectView.visibility = View.GONE
        }
    }

    /**
     * Clears the avatar decoration so a reused row does not show the previous member's decoration.
     */
    override fun onViewRecycled(holder: CommonViewHolder) {
        super.onViewRecycled(holder)
        val avatarWithMedalView = holder.getView(ResourceIds.id.apply_item_avatar) as AvatarMedalView?
        avatarWithMedalView?.clearDecoration()
    }

    /**
     * Picks one of three states in priority order. A member on a mic shows "living", shows
     * disconnect, hides remove/invite and disables invite. Otherwise status 1 shows "queuing" and
     * enables invite only when roomType is 6. Otherwise the label is hidden and invite is enabled.
     */
    private fun bindLiveStatus(holder: CommonViewHolder, vo: RoomMemberForAdminVO) {
        val btnInvite = holder.getView(ResourceIds.id.apply_item_tv_invite) as ImageView
        val liveStatusTv = holder.getView(ResourceIds.id.avatar_bottom_live_status_tv) as TextView
        val disconnectTv = holder.getView(ResourceIds.id.disconnect_tv) as TextView
        val removeInviteGroup = holder.getView(ResourceIds.id.remove_invite_group) as Group
        val service = Axis.getService(IMultiLiveService::class.java)
        val roomType = service?.getMultiLiveRoomMgr()?.roomType
        // A null uid is looked up as 0.
        val micPosition = business?.getUserMicPosition(vo.uid ?: 0)
        if (micPosition != null) {
            liveStatusTv.setBackgroundResource(ResourceIds.drawable.multi_live_item_live_status_living_bg)
            liveStatusTv.text = context.getString(ResourceIds.string.multi_room_popup_dialog_live_status_living)
            liveStatusTv.setPadding(
                DisplayUtils.dpToPx(12f),
                DisplayUtils.dpToPx(1f),
                DisplayUtils.dpToPx(12f),
                DisplayUtils.dpToPx(1f)
            )
            liveStatusTv.visibility = View.VISIBLE
            removeInviteGroup.visibility = View.GONE
            disconnectTv.visibility = View.VISIBLE
            btnInvite.isEnabled = false
        } else if (vo.status == 1) {
            liveStatusTv.setBackgroundResource(ResourceIds.drawable.multi_live_item_live_status_queuing_bg)
            liveStatusTv.text = context.getString(ResourceIds.string.queuing)
            liveStatusTv.setPadding(
                DisplayUtils.dpToPx(3f),
                DisplayUtils.dpToPx(1f),
                DisplayUtils.dpToPx(3f),
                DisplayUtils.dpToPx(1f)
            )
            liveStatusTv.visibility = View.VISIBLE
            removeInviteGroup.visibility = View.VISIBLE
            disconnectTv.visibility = View.GONE
            btnInvite.isEnabled = roomType == 6
        } else {
            liveStatusTv.visibility = View.GONE
            removeInviteGroup.visibility = View.VISIBLE
            disconnectTv.visibility = View.GONE
            btnInvite.isEnabled = true
        }
        // Applied after the three states, so the room owner's row always keeps the status label
        // and hides every control. The owner uid is converted with toLong before it is compared
        // with the member uid.
        Axis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.roomOwnerUid?.toLong()?.let {
            if (it == vo.uid) {
                liveStatusTv.visibility = View.VISIBLE
                removeInviteGroup.visibility = View.GONE
                disconnectTv.visibility = View.GONE
                btnInvite.visibility = View.GONE
            }
        }
    }

    /**
     * Checks the mic position again at click time, not at bind time. When forceOffMic reports
     * success, it refreshes the captured position with the mic payload, and that payload puts the
     * row into the idle state.
     */
    private inner class MicOffClickListener(private val member: MemberzVO, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            val micPosition = business?.getUserMicPosition(member.uid ?: 0)
            if (micPosition != null) {
                business?.forceOffMic(member.uid!!) {result ->
                    LogHelper.logWarning(TAG, "forceOffMic ${member.uid!!} result = $result")
                    if (result) {
                        notifyItemChanged(position, PAYLOAD_REFRESH_MIC_STATUS)
                    }
                }
            }
        }
    }

    /**
     * 常规加载payloads 处理局部刷新
     */
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base binding runs first. With no payloads nothing more is done. Only the last
        // payload is looked at, so [SELECTED, MIC] runs only resetMicStatus.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            return
        }
        if (payloads.last().toString() == PAYLOAD_REFRESH_SELECTED) {
            refreshSelection(holder)
        }else if (payloads.last().toString() == PAYLOAD_REFRESH_MIC_STATUS) {
            resetMicStatus(holder)
        }
    }

    /**
     * Redraws the tick icon from the view's current isSelected flag. It does not read
     * selectedUids, and it does nothing outside select mode.
     */
    private fun refreshSelection(holder: CommonViewHolder) {
        val selectView = holder.getView(ResourceIds.id.apply_item_iv_selected_tag) as ImageView
        if (isSelectMode()) {
            if (selectView.isSelected) {
                selectView.setImageResource(ResourceIds.drawable.apply_list_selected_icon)
            } else {
                selectView.setImageResource(ResourceIds.drawable.apply_list_unselected_icon)
            }
        }
    }

    /**
     * Shows the same idle state as the last branch of bindLiveStatus, without asking business
     * again.
     */
    private fun resetMicStatus(holder: CommonViewHolder) {
        val btnInvite = holder.getView(ResourceIds.id.apply_item_tv_invite) as ImageView
        val liveStatusTv = holder.getView(ResourceIds.id.avatar_bottom_live_status_tv) as TextView
        val disconnectTv = holder.getView(ResourceIds.id.disconnect_tv) as TextView
        val removeInviteGloup = holder.getView(ResourceIds.id.remove_invite_group) as Group
        liveStatusTv.visibility = View.GONE
        removeInviteGloup.visibility = View.VISIBLE
        disconnectTv.visibility = View.GONE
        btnInvite.isEnabled = true
    }

    /**
     * Tables whose rows can be ticked for a multi-select.
     */
    private fun isSelectMode(): Boolean {
        return tableId == "all" || tableId == "anchor" || tableId == "ordinary" || tableId == "like"
    }

    /**
     * The select-mode tables plus "members".
     */
    private fun hasInviteButton(): Boolean {
        return tableId == "members" || tableId == "all" || tableId == "anchor" || tableId == "ordinary" || tableId == "like"
    }
}
