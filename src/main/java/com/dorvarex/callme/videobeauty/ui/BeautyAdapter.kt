/*
 * Binds beauty effect entries into list rows, showing each entry's name and icon, and marks the
 * one row whose position equals selectedPosition as selected.
 */
package com.dorvarex.callme.videobeauty.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.videobeauty.BeautyEffectBean
import com.dorvarex.callme.videobeauty.ResIds

internal class BeautyAdapter(context: Context, val dataList: ArrayList<BeautyEffectBean>, selectedPosition: Int)
    : CommonAdapter<BeautyEffectBean>(context, ResIds.layout.videobeauty_effect_item, dataList) {

    var selectedPosition = selectedPosition

    override fun convert(holder: CommonViewHolder, t: BeautyEffectBean, position: Int) {
        val tvName = holder.getView(ResIds.id.beauty_effect_tv_name) as TextView
        val ivIcon = holder.getView(ResIds.id.beauty_effect_iv_icon) as ImageView
        tvName.text = t.name
        ivIcon.setImageResource(t.resId)
        // Both views get the selected state so state-list resources can react; after changing
        // selectedPosition, the caller must notify the old and new rows, because this only runs on
        // rebind.
        tvName.isSelected = position == selectedPosition
        ivIcon.isSelected = position == selectedPosition
    }
}
