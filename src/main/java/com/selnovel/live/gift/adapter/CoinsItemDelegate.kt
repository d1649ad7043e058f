/*
 * Binds one recharge product to a coins row: the coin count, the price with its currency symbol,
 * an optional icon and an optional discount badge. Row clicks are passed on to the owning
 * GetCoinsAdapter's listener. The adapter calls isForViewType and convert, which hand off to
 * isCoinItem and bindCoins.
 */
package com.selnovel.live.gift.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.RechargeProductItem
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.glide.GlideUtils

internal class CoinsItemDelegate(private val adapter: GetCoinsAdapter) : ItemViewDelegate<RechargeProductItem> {

    override fun isForViewType(item: RechargeProductItem?, position: Int): Boolean {
        return isCoinItem(item, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.charge_coins_item
    }

    override fun convert(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
        bindCoins(holder, item, position)
    }

    /**
     * Accepts every item and position, so while this delegate is registered all rows get the
     * charge_coins_item layout.
     */
    fun isCoinItem(item: RechargeProductItem?, position: Int): Boolean {
        return true
    }

    fun bindCoins(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
        item?.let { coinItem ->
            val coins = holder.itemView.findViewById<TextView>(R.id.coins_count)
            coins.text = coinItem.coinsCount.toString()

            // The symbol and the price are joined with no space between them.
            holder.itemView.findViewById<LoadingButton>(R.id.coins_price).text = coinItem.currencySymbol + coinItem.price

            // TextUtils.isEmpty is true for null as well as for an empty string, so a missing URL
            // skips the image load.
            if (!TextUtils.isEmpty(coinItem.picUrl)) {
                GlideUtils.loadWithPlaceholder(holder.itemView.findViewById<ImageView>(R.id.coins_icon), coinItem.picUrl, com.selnovel.live.gift.R.drawable.default_coins)
            }

            val priceOff = coinItem.priceOff
            // Null and 0 both hide the badge; a priceOff of 20, for example, shows the container
            // with the text "20".
            if (priceOff != null && priceOff != 0) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.price_off_container).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.price_off).text = priceOff.toString()
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.price_off_container).visibility = View.GONE
            }

            holder.itemView.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                // The listener is read at click time, so one set after binding still applies, and
                // with none set the safe call makes the click do nothing; position is the value
                // captured when the row was bound.
                adapter.itemClickListener?.onItemClick(holder.itemView, holder, position)
            }
        }
    }

}
