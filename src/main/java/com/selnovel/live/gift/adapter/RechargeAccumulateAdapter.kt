/*
 * Binds one cumulative-recharge reward row per list item: BaseQuickAdapter calls convert for each
 * visible position, which casts the item and hands it to convertItem to fill the icon, texts, end
 * drawable, and the panel's enabled state and opacity. Clicks on the reward panel are registered
 * as child clicks, so the host handles them through the adapter's item-child click listener.
 */
package com.selnovel.live.gift.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.RechargeAccumulateBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils

class RechargeAccumulateAdapter : BaseQuickAdapter<Any, BaseViewHolder>(GiftResources.Layouts.item_accumulate_recharge_layout) {

    override fun convert(baseViewHolder: BaseViewHolder, item: Any?) {
        // A null item passes the cast and is skipped by convertItem; a non-null item of another
        // class throws ClassCastException.
        convertItem(baseViewHolder, item as RechargeAccumulateBean?)
    }

    protected fun convertItem(helper: BaseViewHolder, bean: RechargeAccumulateBean?) {
        if (bean == null) {
            return
        }

        val goldCoinsIcon = helper.getView<ImageView>(GiftResources.Ids.iv_gold_coins)
        GlideUtils.load(goldCoinsIcon, bean.iconUrl)

        helper.setText(GiftResources.Ids.tv_title, bean.title)
        val tvContent = helper.getView<TextView>(GiftResources.Ids.tv_content)
        tvContent.text = bean.content
        // TextUtils.equals is null-safe and case-sensitive; a type other than "coin" or "Vip"
        // leaves the end drawable untouched.
        if (TextUtils.equals(bean.type, "coin")) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tvContent, 0, 0,
                    GiftResources.Drawables.icon_accumulate_recharge_coin, 0)
        } else if (TextUtils.equals(bean.type, "Vip")) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tvContent, 0, 0, 0, 0)
        }

        // Only status 0 is clickable; status 1 is also dimmed to half opacity, while any other
        // status is disabled but fully opaque.
        helper.setEnabled(GiftResources.Ids.cl_reward_panel, bean.status == 0)
        if (bean.status == 1) {
            (helper.getView<View>(GiftResources.Ids.cl_reward_panel) as ConstraintLayout).alpha = 0.5f
        } else {
            (helper.getView<View>(GiftResources.Ids.cl_reward_panel) as ConstraintLayout).alpha = 1f
        }

        helper.addOnClickListener(GiftResources.Ids.cl_reward_panel)

        helper.setText(GiftResources.Ids.tv_accumulate_position, bean.showUnit + bean.showNum)
    }

    companion object
}
