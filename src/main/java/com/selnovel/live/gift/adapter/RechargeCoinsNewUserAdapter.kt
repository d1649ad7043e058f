/*
 * Renders new-user bonus coin packs through a single delegate in a multi-type adapter. For each
 * item, convert fills in the coin count and current price, builds the original-price string with
 * the same symbol order, loads the icon and toggles the optional VIP gift line. It then shows the
 * bonus coins from computeFreeCoins and puts the original price in a MiddleLineTextView. Row
 * clicks go to mOnItemClickListener with the position passed to that bind.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.RechargeProductItem
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.commonresource.widget.MiddleLineTextView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils

class RechargeCoinsNewUserAdapter(context: Context, list: List<RechargeProductItem>) :
    MultiItemTypeAdapter<RechargeProductItem>(context, list) {

    private val delegate = object : ItemViewDelegate<RechargeProductItem> {

        override fun getItemViewLayoutId(): Int {
            return GiftResources.Layouts.item_child_new_user_bonus_layout
        }

        override fun isForViewType(item: RechargeProductItem?, i: Int): Boolean {
            // Only non-null items whose itemType is 7 are claimed.
            return item != null && item.itemType == 7
        }

        override fun convert(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
            if (item != null) {
                val gold = holder.itemView.findViewById<TextView>(GiftResources.Ids.gold)
                gold.text = "${item.coinsCount}"

                // Built in the same branch as the price so both use the same symbol side; the
                // original price uses its own originPriceCurrencySymbol and is not passed through
                // formatPrice.
                var originPrice: String = ""
                if (item.currencySymbolAfter) {
                    val button = holder.itemView.findViewById<LoadingButton>(GiftResources.Ids.price)
                    button.text = "${item.formatPrice(item.price)}${item.currencySymbol}"

                    // With originPrice 9.99 and symbol $, this gives 9.99$, while the else branch
                    // gives $9.99.
                    originPrice = "${item.originPrice}${item.originPriceCurrencySymbol}"
                } else {
                    val button = holder.itemView.findViewById<LoadingButton>(GiftResources.Ids.price)
                    button.text = "${item.currencySymbol}${item.formatPrice(item.price)}"

                    originPrice = "${item.originPriceCurrencySymbol}${item.originPrice}"
                }

                // The image is requested only for a non-empty URL, trimmed, with default_coins
                // passed as the placeholder.
                if (!TextUtils.isEmpty(item.picUrl)) {
                    val goldIcon = holder.itemView.findViewById<AppCompatImageView>(GiftResources.Ids.gold_icon)
                    GlideUtils.loadWithPlaceholder(goldIcon, item.picUrl?.trim(), GiftResources.Drawables.default_coins)
                }

                holder.itemView.findViewById<ConstraintLayout>(GiftResources.Ids.root).setOnClickListener {
                    mOnItemClickListener?.onItemClick(
                        holder.itemView, holder, position)
                }

                if (!TextUtils.isEmpty(item.giveAwayVipDesc)) {
                    holder.itemView.findViewById<TextView>(GiftResources.Ids.give_away_vip).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(GiftResources.Ids.give_away_vip).text = item.giveAwayVipDesc
                } else {
                    holder.itemView.findViewById<TextView>(GiftResources.Ids.give_away_vip).visibility = View.GONE
                }

                // The bonus label is hidden when this is 0, for example when offersType is neither
                // 1 nor 2.
                val freeCoins = computeFreeCoins(item)
                val giftFreeView = holder.itemView.findViewById<TextView>(GiftResources.Ids.gold_free)
                giftFreeView.text = context.getString(GiftResources.Strings.charge_coin_free, freeCoins)
                holder.setVisible(GiftResources.Ids.gold_free,
                    freeCoins != 0L || freeCoins != 0L
                )

                val originPriceView = holder.itemView.findViewById<MiddleLineTextView>(GiftResources.Ids.new_user_origin_price)
                originPriceView.text = originPrice
                // The view is hidden only when both the original price and its symbol render as
                // empty text.
                holder.setVisible(GiftResources.Ids.new_user_origin_price, !TextUtils.isEmpty(originPrice))
            }
        }
    }

    /**
     * Returns the bonus coins. offersType 2 returns offersRate as a fixed count, and offersType 1
     * returns that percentage of coinsCount with the fraction dropped, so 1000 coins at rate 5
     * gives 50 and 250 at rate 3 gives 7. Other types give 0.
     */
    fun computeFreeCoins(item: RechargeProductItem): Long {
        val productInfo = item.productInfo

        return when (productInfo.offersType) {
            2 -> productInfo.offersRate
            1 -> (item.coinsCount * productInfo.offersRate / 100).toLong()
            else -> 0
        }
    }

    init {
        addItemViewDelegate(6, delegate)
    }

    companion object
}
