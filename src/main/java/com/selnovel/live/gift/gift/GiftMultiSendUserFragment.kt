/*
 * Lets the sender pick which seated user a gift goes to in a multi-seat room. setupViews builds a
 * spinner with an empty SendUserSpinnerAdapter, then subscribes to the host's per-seat live data.
 * Each seat change updates userMap and rebuilds the spinner list from it. getSelectedSendUser
 * returns whatever the spinner currently shows, and the title is hidden while no user qualifies.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.adapter.SendUserSpinnerAdapter
import com.selnovel.live.gift.bean.GiftSendUser
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import tv.athena.live.utils.DensityUtils

class GiftMultiSendUserFragment : GiftTopUserFragment() {

    private var spinner: Spinner? = null

    private var adapter: SendUserSpinnerAdapter? = null

    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_top_send_user_multi
    }

    // Seat number to the user currently on that seat
    private val userMap = hashMapOf<Int, GiftSendUser?>(1 to null, 2 to null, 3 to null, 4 to null, 5 to null, 6 to null)

    override fun setupViews(view: View, context: Context) {
        spinner = view.findViewById(GiftResources.Ids.send_user_multi_spinner)
        spinner?.dropDownVerticalOffset = DensityUtils.dp2px(40f)
        // The adapter starts empty; its list is filled only by updateSeatUser.
        adapter = SendUserSpinnerAdapter(context, arrayListOf(), spinner!!)
        spinner?.adapter = adapter
        spinner?.setSelection(0)
        observeOnMicUsers()
    }

    override fun getSelectedSendUser(): GiftSendUser? {
        return spinner?.selectedItem as? GiftSendUser
    }

    private fun observeOnMicUsers() {
        val multiLiveRoomInfoMgr = context as? IMultiLiveRoomInfoMgr
        // Nothing is observed if the host does not implement IMultiLiveRoomInfoMgr; each seat key
        // is captured so its observer updates only that seat.
        multiLiveRoomInfoMgr?.onMicUserLiveData?.forEach {
            val seat = it.key
            it.value.observe(this, Observer<LiveRoomUserInfo> { info ->
                updateSeatUser(seat, info)
            })
        }
    }

    private fun updateSeatUser(seat: Int, info: LiveRoomUserInfo?) {
        // 只有在目标座位userInfo发生改变时才处理
        if (userMap[seat]?.uid != info?.uid) {
            // Example: seat 3, holding null, receives uid 42 of type 2. Seat 3 now maps to that
            // user with position 3, and the list is rebuilt; a repeat of uid 42 is skipped. A seat
            // key outside 1 to 6 is added as a new entry.
            when (info) {
                null -> userMap[seat] = null
                else -> userMap[seat] = GiftSendUser(
                    uid = info.uid,
                    nickName = info.nickName,
                    avatarUrl = info.avatarUrl,
                    type = info.type,
                    position = seat
                )
            }
            // Keep only seated users with a valid uid and type 2
            val sortedUsers = userMap.map {
                it.value
            }.filter {
                // filterNotNull repeats the null check so the element type becomes non-null; no
                // sort is applied, so order follows the map's iteration.
                it != null && (it.uid ?: 0L) > 0L && it.type == 2
            }.filterNotNull()
            adapter?.datas?.clear()
            adapter?.datas?.addAll(sortedUsers)
            adapter?.notifyDataSetChanged()
            // INVISIBLE rather than GONE, so the title keeps its space while the list is empty.
            if (sortedUsers.isEmpty()) {
                requireView().findViewById<TextView>(GiftResources.Ids.send_user_multi_tv_title).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(GiftResources.Ids.send_user_multi_tv_title).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
