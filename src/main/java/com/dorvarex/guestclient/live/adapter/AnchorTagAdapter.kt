/*
 * Feeds a tab strip from a list of anchor tags. setTags supplies the data, newViewHolder inflates
 * each row, and bindTag styles it and wires its click. A tapped row reports its tag and position
 * to the registered IListener. setTags only swaps the reference, so the caller must trigger a
 * refresh before the strip shows the new tags.
 */
package com.dorvarex.guestclient.live.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.widget.recyclertablayout.BaseTabAdapter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.live.AnchorFlavorHelper

import java.util.ArrayList

class AnchorTagAdapter : BaseTabAdapter<AnchorTagAdapter.ViewHolder>() {
    /**
     * Null until setTags is called; a null list shows no tabs, because getItemCount then returns
     * zero.
     */
    private var tags: ArrayList<AnchorTagBean>? = null
    private var listener: IListener? = null

    fun setTags(tags: ArrayList<AnchorTagBean>?) {
        this.tags = tags
    }

    fun setListener(listener: IListener?) {
        this.listener = listener
    }

    override fun bindTag(holder: ViewHolder, position: Int) {
        // get throws if position is past the list end, so the list must not shrink without a
        // refresh.
        val bean = tags?.get(position)
        val tagName = bean?.name
        val charSequence = SpannableString(tagName)
        // Both branches set colour and typeface because holders are reused; otherwise a recycled
        // row that was selected would stay bold.
        if (position == currentIndex) {
            holder.titleView.setTextColor(AnchorFlavorHelper.getBlack292929Color())
            holder.titleView.typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.titleView.setTextColor(AnchorFlavorHelper.getGrayA6B0BcColor())
            holder.titleView.typeface = Typeface.SANS_SERIF
        }
        holder.titleView.text = charSequence
        // listener is read at click time, so a later setListener reaches rows already bound;
        // position is fixed at bind.
        holder.itemView.setOnClickListener {
            listener?.let {
                it.onClick(bean,position)
            }
        }
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_tab, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return tags?.size ?:0
    }

    inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view){
        val titleView: TextView = view.findViewById(R.id.title)
    }
    /**
     * The bean is nullable because the tag list may be unset when the row is bound.
     */
    interface IListener{
        fun onClick(bean: AnchorTagBean?,position:Int)
    }
}
