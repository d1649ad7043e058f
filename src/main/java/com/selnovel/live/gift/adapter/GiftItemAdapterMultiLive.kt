/*
 * Restyles the shared gift cell for the multi-live layout, once per inflated cell. Name and value
 * get fixed text colors, the original price and its line view get a second fixed color, the cell
 * background is swapped, and a small coin drawable is placed before the original price.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import tv.athena.live.utils.DensityUtils

/**
 * 送礼物RecyclerView Item适配器
 *
 */
class GiftItemAdapterMultiLive(giftInfos: List<GiftInfo>, currentSelect: Int, currentPage: Int, context: Context, type: Int)
    : GiftItemAdapter(giftInfos, currentSelect, currentPage, context, type) {

    /**
     * Each lookup expects these ids in the layout; a missing one throws when its result is used.
     */
    override fun styleItemView(view: View) {
        view.findViewById<TextView>(R.id.tv_gift_name).setTextColor(Color.parseColor("#1A1A1A"))
        view.findViewById<TextView>(R.id.tv_gift_value).setTextColor(Color.parseColor("#1A1A1A"))
        var originalValueView = view.findViewById<TextView>(R.id.tv_gift_value_original)
        originalValueView.setTextColor(Color.parseColor("#666666"))
        view.findViewById<View>(R.id.view_original_line).run {
            setBackgroundColor(Color.parseColor("#666666"))
        }
        view.findViewById<View>(R.id.gift_bg).run {
            setBackgroundResource(R.drawable.bg_giftitem_normal_multi_live)
        }
        // The !! throws if the drawable cannot be loaded from the application context.
        var drawable = BasicConfig.instance.requireAppContext().getDrawable(R.drawable.gray_coins_multi_live)
        // Bounds are set by hand to 8dp square, because setCompoundDrawablesRelative uses the
        // drawable's existing bounds rather than its intrinsic size.
        drawable!!.setBounds(0, 0, DensityUtils.dpToPx(8f), DensityUtils.dpToPx(8f));
        originalValueView.setCompoundDrawablesRelative(drawable, null, null, null);
    }
}
