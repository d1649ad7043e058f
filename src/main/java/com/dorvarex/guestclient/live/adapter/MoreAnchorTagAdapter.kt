/*
 * Lists anchor tags by name and highlights one of them. The item whose adapter position equals the
 * selectPosition given at construction gets the selected background and white text. Every other
 * item gets the unselected background and dark text, so recycled views are always reset to one of
 * the two styles.
 */
package com.dorvarex.guestclient.live.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.live.AnchorFlavorHelper

class MoreAnchorTagAdapter(private var selectPosition: Int) :
    BaseQuickAdapter<AnchorTagBean, BaseViewHolder>(ResourceIds.LayoutRes2.item_more_anchor_tag_layout) {

    override fun convert(holder: BaseViewHolder, t: AnchorTagBean?) {
        bindTag(holder, t)
    }

    protected fun bindTag(holder: BaseViewHolder, t: AnchorTagBean?) {
        val tvName = holder.getView<TextView>(ResourceIds.IdRes2.tv_tag_name)
        // For example, with selectPosition 2, only the third tag is highlighted. A value outside
        // the list's range highlights none of them.
        if (holder.adapterPosition == selectPosition) {
            tvName.setBackgroundResource(ResourceIds.DrawableRes2.bg_anchor_tag_select)
            tvName.setTextColor(AnchorFlavorHelper.getWhiteColor())
        } else {
            tvName.setBackgroundResource(ResourceIds.DrawableRes2.bg_anchor_tag_unselect)
            tvName.setTextColor(AnchorFlavorHelper.getBlack1A1A1AColor())
        }
        tvName.text = t?.name

    }

}
