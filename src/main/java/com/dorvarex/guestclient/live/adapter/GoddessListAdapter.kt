/*
 * Quick adapter that fills each goddess card from a GoddessSelectBean: a rounded picture, a label,
 * and a border and selection mark that show only while the bean is selected. convert passes each
 * row to fillGoddessCard, which leaves the row untouched when its bean is null.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.GoddessSelectBean
import com.dorvarex.guestclient.utils.DisplayUtils

class GoddessListAdapter : BaseQuickAdapter<GoddessSelectBean, BaseViewHolder>(ResourceIds.Layout.item_goddess_card) {

    /**
     * The dp-to-pixel conversion runs once per adapter, so every card uses the same 12dp corner
     * radius.
     */
    private var cornerRadius = DisplayUtils.dpToPx(12f)

    override fun convert(holder: BaseViewHolder, item: GoddessSelectBean?) {
        fillGoddessCard(holder, item)
    }

    protected fun fillGoddessCard(helper: BaseViewHolder, bean: GoddessSelectBean?) {
        if (bean != null) {
            val view = helper.getView<View>(ResourceIds.IdRes2.iv_goddess) as ImageView
            GlideUtils.loadRounded(view, bean.picUrl, ResourceIds.Drawable.bg_anchor_place_holder, cornerRadius, 0)
            helper.setVisible(ResourceIds.IdRes2.iv_goddess_border, bean.isSelect)
            helper.setVisible(ResourceIds.IdRes2.iv_select_state, bean.isSelect)
            helper.setText(ResourceIds.IdRes2.tv_goddess_lable, bean.label)
        }
    }
}
