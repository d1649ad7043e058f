/*
 * Binds one GiftInfo to an ask_gift_item row: an icon taken from the gift's desc JSON, a price
 * from GiftUtil, and a click handler that reports the row to AskGiftAdapter's listener.
 */
package com.selnovel.live.gift.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.selnovel.live.gift.util.GiftUtil
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.glide.GlideUtils
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

internal class GiftItemDelegate(private val adapter: AskGiftAdapter) : ItemViewDelegate<GiftInfo> {

    override fun isForViewType(item: GiftInfo?, position: Int): Boolean {
        return acceptsGift(item, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.ask_gift_item
    }

    override fun convert(holder: CommonViewHolder, item: GiftInfo?, position: Int) {
        bindGift(holder, item, position)
    }

    /**
     * Returns true for every item, so this delegate renders all rows of the adapter.
     */
    fun acceptsGift(item: GiftInfo?, position: Int): Boolean {
        return true
    }

    fun bindGift(holder: CommonViewHolder, item: GiftInfo?, position: Int) {
        item?.let { giftItem ->

            val icon = giftItem.desc.optString("staticIcon", "")

            // The icon comes from the "staticIcon" key of desc, and it falls back to an empty
            // string when that key is absent.
            val imageView = holder.itemView.findViewById<ImageView>(R.id.gift_icon)
            GlideUtils.load(imageView, icon)

            // This lookup is nullable: if the layout has no coins_count view, the price is simply
            // not set.
            val priceView: TextView? = holder.itemView.findViewById(R.id.coins_count)
            priceView?.text = "${GiftUtil.getPriceAmount(giftItem)}"

            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                adapter.itemClickListener.onItemClick(holder.itemView, holder, position)
            }
        }
    }
}
