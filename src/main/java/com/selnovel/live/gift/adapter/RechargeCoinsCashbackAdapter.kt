/*
 * Renders cashback coin packs in a multi-type list through one delegate, registered under key 4,
 * that claims items whose itemType is 4. For each such item, convert fills in the coin count,
 * price, icon, optional VIP gift line, the bonus coins from computeFreeCoins and the original
 * bonus in a MiddleLineTextView. Row clicks are forwarded to the adapter's mOnItemClickListener.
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

class RechargeCoinsCashbackAdapter(context: Context, list: List<RechargeProductItem>) :
    MultiItemTypeAdapter<RechargeProductItem>(context, list) {

    private val delegate = object : ItemViewDelegate<RechargeProductItem> {

        override fun getItemViewLayoutId(): Int {
            return GiftResources.Layouts.gold_coins_cashback_item
        }

        override fun isForViewType(item: RechargeProductItem?, i: Int): Boolean {
            // Null items and other item types are not claimed by this delegate.
            return item != null && item.itemType == 4
        }

        override fun convert(holder: CommonViewHolder, item: RechargeProductItem?, position: Int) {
            if (item != null) {
                val gold = holder.itemView.findViewById<TextView>(GiftResources.Ids.gold)
                gold.text = "${item.coinsCount}"

                // currencySymbolAfter picks the symbol side: with a price formatted as 4.99 and
                // symbol $, the button reads 4.99$ when true and $4.99 otherwise.
                if (item.currencySymbolAfter) {
                    val button = holder.itemView.findViewById<LoadingButton>(GiftResources.Ids.price)
                    button.text = "${item.formatPrice(item.price)}${item.currencySymbol}"
                } else {
                    val button = holder.itemView.findViewById<LoadingButton>(GiftResources.Ids.price)
                    button.text = "${item.currencySymbol}${item.formatPrice(item.price)}"
                }

                // The image is requested only for a non-empty URL; surrounding whitespace is
                // trimmed and default_coins is passed as the placeholder.
                if (!TextUtils.isEmpty(item.picUrl)) {
                    val goldIcon = holder.itemView.findViewById<AppCompatImageView>(GiftResources.Ids.gold_icon)
                    GlideUtils.loadWithPlaceholder(goldIcon, item.picUrl?.trim(), GiftResources.Drawables.default_coins)
                }

                // The reported position is the value passed to this bind, not one read again at
                // click time.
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

                val freeCoins = computeFreeCoins(item)
                val giftFreeView = holder.itemView.findViewById<TextView>(GiftResources.Ids.gold_free)
                giftFreeView.text = context.getString(GiftResources.Strings.charge_coin_free, freeCoins)
                // A zero bonus hides the free-coins label; the string is still formatted first.
                holder.setVisible(GiftResources.Ids.gold_free, freeCoins != 0L)

                val trashGoldFree = holder.itemView.findViewById<MiddleLineTextView>(GiftResources.Ids.cashback_trash_gold_free)
                trashGoldFree.text = context.getString(GiftResources.Strings.charge_coin_free, item.originalGift)
                // The original bonus is shown only when originalGift is non-zero.
                holder.setVisible(GiftResources.Ids.cashback_trash_gold_free,
                    item.originalGift != 0L
                )
            }
        }
    }

    /**
     * Returns the bonus coins for a pack. offersType 2 treats offersRate as a fixed count, and
     * offersType 1 treats it as a percentage of coinsCount with the fraction dropped, so 500 coins
     * at rate 15 gives 75 and 333 at rate 10 gives 33. Any other type gives 0.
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
        // Key 4 matches the itemType this delegate accepts.
        addItemViewDelegate(4, delegate)
    }

    companion object
}
