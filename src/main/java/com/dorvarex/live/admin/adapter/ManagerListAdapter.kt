/*
 * Holds a list of LpfUser.UserInfo and binds each entry to a live_admin_item_manager row that
 * shows the nickname. setManagers swaps the list and redraws every row. The listener set through
 * setOnManagerListener gets clickItem for a row tap and cancelManager for a cancel-button tap,
 * each with that row's user.
 */
package com.dorvarex.live.admin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.live.R
import com.dorvarex.live.admin.ui.BaseViewHolder
import com.yy.liveplatform.proto.nano.LpfUser

/** The room's managers, one row each: tapping the row or its cancel button reports that user. */
class ManagerListAdapter(private val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<BaseViewHolder>() {

    interface OnManagerListener {
        fun clickItem(userInfo: LpfUser.UserInfo)
        fun cancelManager(userInfo: LpfUser.UserInfo)
    }

    /**
     * Only setManagers replaces this list, and the adapter never edits it in place. It starts
     * empty, so getItemCount is 0 until data arrives.
     */
    private var managers: List<LpfUser.UserInfo> = emptyList()
    private var listener: OnManagerListener? = null

    fun setOnManagerListener(listener: OnManagerListener) {
        this.listener = listener
    }

    fun setManagers(managers: List<LpfUser.UserInfo>) {
        this.managers = managers
        notifyDataSetChanged()
    }

    override fun getItemCount() = managers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.live_admin_item_manager, parent, false)
        // The anonymous holder reads managers when bind runs, so it always uses the list current
        // at onBindViewHolder time.
        return object : BaseViewHolder(view) {
            override fun bind(position: Int) {
                val user = managers[position]
                itemView.findViewById<TextView>(R.id.manager_name_tv).text = user.nickName
                // listener is read when the tap happens, so one set after binding still gets
                // clicks; with none set, taps do nothing.
                itemView.setOnClickListener { listener?.clickItem(user) }
                itemView.findViewById<View>(R.id.manager_cancel_btn).setOnClickListener { listener?.cancelManager(user) }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = holder.bind(position)
}
