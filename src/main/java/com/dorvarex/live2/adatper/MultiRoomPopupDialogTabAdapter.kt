/*
 * Supplies the tab strip for the multi-room popup dialog. Each row is inflated from the tab item
 * layout and shows the bean's tabName. A row gets the selected or unselected text style by
 * comparing its position with the base adapter's selected position. Clicks go to the optional
 * tabClickListener with the bean and its index. onCreateViewHolder and onBindViewHolder delegate
 * to createTabViewHolder and bindTab.
 */
package com.dorvarex.live2.adatper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.widget.recyclertablayout.BaseTabAdapter
import com.dorvarex.live2.R
import com.dorvarex.live2.bean.MultiRoomPopupDialogTabBean

/**
 * 多人房弹窗Dialog的Tab
 */
class MultiRoomPopupDialogTabAdapter : BaseTabAdapter<RecyclerView.ViewHolder>() {
    private val tabs = mutableListOf<MultiRoomPopupDialogTabBean>()
    /**
     * While null, tab clicks are dropped by the safe call in bindTab.
     */
    private var tabClickListener: ((MultiRoomPopupDialogTabBean, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder builds every holder through
        // createTabViewHolder, which returns a CommonViewHolder.
        bindTab(holder as CommonViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return createTabViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {

        return tabs.size
    }

    fun getTabClickListener(): ((MultiRoomPopupDialogTabBean, Int) -> Unit)? {

        return tabClickListener
    }

    fun bindTab(holder: CommonViewHolder, position: Int) {
        holder.setText(R.id.title, tabs[position].tabName)
        // 当前选中的Tab使用选中样式
        if (position == getSelectedPosition()) {
            TextViewCompat.setTextAppearance(holder.getView(R.id.title) as TextView, R.style.MultiRoomPopupDialogTabSelectedStyle)
        } else {
            TextViewCompat.setTextAppearance(holder.getView(R.id.title) as TextView, R.style.MultiRoomPopupDialogTabUnselectedStyle)
        }
        // The lambda captures the position from this bind, so it reports the index the row had
        // when it was last bound.
        holder.itemView.setOnClickListener {
            tabClickListener?.invoke(tabs[position], position)
        }
    }

    fun createTabViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.multi_room_popup_dialog_tab_item_layout, parent, false)
        return CommonViewHolder.createViewHolder(parent.context, view)
    }
}
