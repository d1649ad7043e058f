package com.im.hide.ui.adapter

import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.flycotablayout.utils.UnreadMsgUtils
import com.dorvarex.callme.framework.widget.flycotablayout.widget.MsgView
import com.dorvarex.callme.framework.widget.recyclertablayout.BaseTabAdapter
import com.im.hide.R
import com.im.hide.model.ConversationTagBean

class ConversationTabAdapter : BaseTabAdapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<ConversationTagBean>? = null
    private var listener: IListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTab(holder as ViewHolder, position)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    fun setListener(listener: IListener?) {
        this.listener = listener
    }

    fun incrementUnread(index: Int, num: Int) {
        if (index < items?.size!!) {
            if (items != null) {
                if (num == 0) return
                items!![index].unreadNum = items!![index].unreadNum + num
            }
            notifyItemChanged(index)
        }
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_conversation_tab, viewGroup, false))
    }

    fun bindTab(viewHolder: ViewHolder, position: Int) {
        val tab = items?.get(position)

        var builder: SpannableString
        builder = SpannableString(tab?.name)

        if (position == getCurrentIndicatorPosition()) {
            viewHolder.title.setTextColor(BasicConfig.getAppContext().getResources().getColor(R.color.im_tab_color_select));
            if(BasicConfig.isDatingPackage() || BasicConfig.isGpPackage()){
                //tab text 的字体大小为22
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            }else{
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            }
        } else {
            viewHolder.title.setTextColor(BasicConfig.getAppContext().getResources().getColor(R.color.im_tab_color));
            if(BasicConfig.isDatingPackage() || BasicConfig.isGpPackage()){
                //tab text 的字体大小为18
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            }else{
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            }

        }
        viewHolder.title.text = builder
        var isOffline = BasicConfig.isOffline()
        if (isOffline) {
            if (tab != null && tab.unreadNum == 0) {
                viewHolder.unreadPoint.visibility = View.GONE
                viewHolder.unreadNumView.visibility = View.VISIBLE
            } else {
                viewHolder.unreadPoint.visibility = View.VISIBLE
                viewHolder.unreadNumView.visibility = View.GONE
            }
        } else {
            viewHolder.unreadPoint.visibility = View.GONE
            viewHolder.unreadNumView.visibility = View.VISIBLE
            UnreadMsgUtils.show(viewHolder.unreadNumView, if (tab == null) 0 else tab.unreadNum)
        }

        viewHolder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onClick(tab, position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var unreadNumView: MsgView
        var unreadPoint: View

        init {

            title = itemView.findViewById(R.id.title)
            unreadNumView = itemView.findViewById(R.id.unreadNumView)
            unreadPoint = itemView.findViewById(R.id.unreadPoint)
        }
    }

    interface IListener {
        fun onClick(tagBean: ConversationTagBean?, pos: Int)
    }
}
