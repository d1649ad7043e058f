/*
 * Hosts GroupChatListFragment at the content root and passes it the MultiRoomVo from the
 * "room_data" extra. The fragment is added only on first creation, because after recreation the
 * fragment manager restores it and adding it again would stack a duplicate. If reading the extra
 * or committing throws, the screen closes. start adds FLAG_ACTIVITY_NEW_TASK when the caller is
 * not an activity, which Android requires to start an activity from outside one.
 */
package com.dorvarex.guestclient.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.guestclient.bean.MultiRoomVo
import java.io.Serializable

/**
 * @Description 群聊房间列表页面
 */
class GroupChatListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        if (savedInstanceState == null) {
            openChatList()
        }
    }

    private fun openChatList() {
        try {
            // An extra of another type throws ClassCastException, which closes the screen; a
            // missing extra passes null to the fragment.
            val data = intent.getSerializableExtra("room_data") as MultiRoomVo?
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, GroupChatListFragment.newInstance(data))
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            finish()
        }
    }

    companion object Launcher {
        fun start(context: Context, vo: MultiRoomVo?) {
            val intent = Intent(context, GroupChatListActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (vo != null) {
                // The cast selects the Serializable overload of putExtra, which matches
                // getSerializableExtra on the reading side.
                intent.putExtra("room_data", vo as Serializable)
            }
            context.startActivity(intent)
        }
    }
}
