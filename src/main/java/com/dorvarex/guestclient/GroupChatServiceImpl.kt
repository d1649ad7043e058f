package com.dorvarex.guestclient

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.guestclient.bean.MultiRoom
import com.dorvarex.guestclient.bean.MultiRoomVo
import com.dorvarex.guestclient.live.GroupChatListActivity
import com.dorvarex.guestclient.viewmodel.GroupChatViewModel

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IGroupChatService::class)
class GroupChatServiceImpl: IGroupChatService {


    /**
     * Only created by toGroupChat, which has already checked that context is a FragmentActivity.
     */
    class GroupChatObserver constructor(private val context: Context) :
        Observer<MultiRoomVo> {
        override fun onChanged(loadResponse: MultiRoomVo?) {
            // Each emission opens the group chat list.
            openGroupChatList(loadResponse)
        }

        private fun openGroupChatList(loadResponse: MultiRoomVo?) {
            // 没有数据时以空列表打开
            GroupChatListActivity.start(
                context as FragmentActivity,
                loadResponse ?: MultiRoomVo("", arrayListOf<MultiRoom>())
            )
        }
    }

    override fun toGroupChatActivity(context: Context, roomData: Any?) {
        // Any other roomData type starts nothing.
        if (roomData is MultiRoomVo) {
            GroupChatListActivity.start(context,roomData)
        } else if (roomData == null) {
            GroupChatListActivity.start(context,null)
        }
    }

    override fun toGroupChat(context: Context) {
        // A non-FragmentActivity context returns silently, since the view model and observer need
        // one.
        if (context !is FragmentActivity) return
        val groupChatViewModel = ViewModelProviders.of(context)[GroupChatViewModel::class.java]
        // Observing with the activity as owner removes the observer when the activity is
        // destroyed; it is attached before loading starts.
        groupChatViewModel.multiRoomLiveData.observe(context, GroupChatObserver(context))
        groupChatViewModel.loadMultiRoomList()
    }
}
