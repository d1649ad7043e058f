/*
 * Shows a list of PlayTagBean entries as tabs, one text cell per tag. The base adapter's current
 * indicator position decides which cell is bold and tinted. Taps go to the registered IListener
 * with the tag and its position. setTags only swaps the list reference, so the caller must trigger
 * a refresh for the tabs to change.
 */
package com.dorvarex.callme.game.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.recyclertablayout.BaseTabAdapter
import com.dorvarex.callme.game.R
import com.dorvarex.callme.game.bean.PlayTagBean

class PlayGameTagsAdapter : BaseTabAdapter<PlayGameTagsAdapter.ViewHolder>() {

    interface IListener {
        fun onClick(bean: PlayTagBean?, position: Int)
    }

    /**
     * Null until setTags is called, so getItemCount reports zero and nothing is bound.
     */
    private var items: ArrayList<PlayTagBean>? = null
    private var listener: IListener? = null

    fun setOnTagClickListener(listener: IListener?) {
        this.listener = listener
    }

    fun setTags(list: ArrayList<PlayTagBean>) {
        items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.game_item_stickers_tabs, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items?.get(position)?.let { item ->
            val spt = SpannableString(item.name)

            // the tab under the indicator is highlighted
            if (position == getCurrentIndicatorPosition()) {
                // Both branches set color and typeface because recycled holders keep whatever the
                // previous bind applied.
                holder.titleView.setTextColor(BasicConfig.requireAppContext().resources.getColor(R.color.color_game_tab_indicator))
                holder.titleView.typeface = Typeface.DEFAULT_BOLD
            } else {
                holder.titleView.setTextColor(BasicConfig.requireAppContext().resources.getColor(R.color.gray_A6B0BC))
                holder.titleView.typeface = Typeface.SANS_SERIF
            }

            holder.titleView.text = spt

            // The listener is read at click time, so one set after binding still gets taps. The
            // position sent is the one captured at bind.
            holder.itemView.setOnClickListener {
                listener?.onClick(item, position)
            }

        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
    }
}
