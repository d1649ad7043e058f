/*
 * Fills each Black Friday offer row: convert casts the item, and convertItem loads the discount
 * and icon images with Glide and writes the currency symbol directly before the price on the
 * button. It also registers the item area as a child click target for the host's item-child click
 * listener.
 */
package com.selnovel.live.gift.adapter

import android.widget.Button
import android.widget.ImageView
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.BlackFridayCashBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils

class RechargeBlackFridayAdapter : BaseQuickAdapter<Any, BaseViewHolder>(GiftResources.Layouts.item_child_black_friday_layout) {

    override fun convert(baseViewHolder: BaseViewHolder, item: Any?) {
        // Null items are ignored by convertItem; non-null items of another type fail the cast.
        convertItem(baseViewHolder, item as BlackFridayCashBean?)
    }

    protected fun convertItem(helper: BaseViewHolder, bean: BlackFridayCashBean?) {
        if (bean == null)
            return
        val blackFridayDiscount = helper.getView<ImageView>(GiftResources.Ids.black_friday_config_discount)
        GlideUtils.load(blackFridayDiscount, bean.discount)

        val blackFridayIcon = helper.getView<ImageView>(GiftResources.Ids.black_friday_config_icon)
        GlideUtils.load(blackFridayIcon, bean.icon)

        helper.getView<Button>(GiftResources.Ids.black_friday_config_btn).text = "${bean.currencySymbol}${bean.price}"
        helper.addOnClickListener(GiftResources.Ids.black_friday_item_area)
    }
}
