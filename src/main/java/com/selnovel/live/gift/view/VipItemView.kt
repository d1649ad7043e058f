/*
 * Renders one VIP product as a selectable card whose colours and visible group depend on
 * selection, product type and connectivity. bindData fills the texts and stores the product, which
 * setSelect and setFreeEligible later read. Both therefore affect the groups only after bindData
 * has run. Clicking the card calls setSelect(true) on this view alone and does not touch other
 * items. The free group replaces the default group when the product's vipType is 1 and it has been
 * marked eligible.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.VipProductInfo
import com.dorvarex.callme.framework.util.BasicConfig

/**
 * Selectable VIP product item showing its duration, prices and an optional free-trial group.
 */
class VipItemView : RelativeLayout {

    companion object

    var vipBean: VipProductInfo? = null

    private lateinit var inflater: LayoutInflater

    /**
     * Set only through setFreeEligible. setSelect reads it as well, so the free group stays chosen
     * across selection changes.
     */
    private var freeEligible = false

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates into this view itself, which is what lets the later findViewById calls find the
        // layout's children.
        inflater.inflate(GiftResources.Layouts.vip_item_view, this)
        // While offline the description is hidden with INVISIBLE rather than GONE, so it still
        // takes up its space in the layout.
        if (!BasicConfig.isConnected) {
            findViewById<TextView>(GiftResources.Ids.tv_desc).visibility = View.INVISIBLE
        }
        setOnClickListener {
            setSelect(true)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Both branches apply the same free/default rule and differ only in styling. Selected uses
     * buy_vip_text_color and white prices with no price background. Unselected uses black text, a
     * black_666666 total and the vip_item_buy_btn_bg background.
     */
    fun setSelect(select: Boolean) {
        isSelected = select
        if (select) {
            // For example, vipType 1, eligible and connected shows free_group. If any of the three
            // fails, or vipBean is still null, default_group shows.
            if (vipBean?.vipType == 1 && freeEligible && BasicConfig.isConnected) {
                findViewById<ConstraintLayout>(GiftResources.Ids.free_group).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GiftResources.Ids.default_group).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(GiftResources.Ids.free_group).visibility = View.GONE
                findViewById<ConstraintLayout>(GiftResources.Ids.default_group).visibility = View.VISIBLE
            }
            findViewById<TextView>(GiftResources.Ids.tv_time).setTextColor(resources.getColor(GiftResources.Colors.buy_vip_text_color))
            findViewById<ConstraintLayout>(GiftResources.Ids.price_group).setBackgroundDrawable(null)
            findViewById<TextView>(GiftResources.Ids.week_price).setTextColor(resources.getColor(GiftResources.Colors.white))
            findViewById<TextView>(GiftResources.Ids.total_price).setTextColor(resources.getColor(GiftResources.Colors.white))
        } else {
            findViewById<TextView>(GiftResources.Ids.tv_time).setTextColor(resources.getColor(GiftResources.Colors.black))
            findViewById<ConstraintLayout>(GiftResources.Ids.price_group).setBackgroundResource(GiftResources.Drawables.vip_item_buy_btn_bg)
            findViewById<TextView>(GiftResources.Ids.week_price).setTextColor(resources.getColor(GiftResources.Colors.black))
            findViewById<TextView>(GiftResources.Ids.total_price).setTextColor(resources.getColor(GiftResources.Colors.black_666666))
            if (vipBean?.vipType == 1 && freeEligible && BasicConfig.isConnected) {
                findViewById<ConstraintLayout>(GiftResources.Ids.free_group).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GiftResources.Ids.default_group).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(GiftResources.Ids.free_group).visibility = View.GONE
                findViewById<ConstraintLayout>(GiftResources.Ids.default_group).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only texts are set here and group visibility is left as it was, so setSelect or
     * setFreeEligible must run afterwards to pick the group.
     */
    fun bindData(vipBean: VipProductInfo) {
        this.vipBean = vipBean
        findViewById<TextView>(GiftResources.Ids.tv_time).text = vipBean.time
        // Offline, the week_price slot shows the total price instead, and tv_desc and total_price
        // keep whatever they held.
        if (!BasicConfig.isConnected) {
            findViewById<TextView>(GiftResources.Ids.week_price).text = vipBean.priceTotal
        } else {
            findViewById<TextView>(GiftResources.Ids.tv_desc).text = vipBean.desc
            findViewById<TextView>(GiftResources.Ids.week_price).text = vipBean.pricePerWeek
            // Builds the localized total label, a space, then priceTotal; a label "Total" with
            // priceTotal "9.99" gives "Total 9.99".
            findViewById<TextView>(GiftResources.Ids.total_price).text = "${context?.resources?.getString(GiftResources.Strings.total)} ${vipBean.priceTotal}"
        }
    }

    /**
     * Marks the item as eligible for the free offer; the free group is shown right away for vipType 1.
     */
    fun setFreeEligible(eligible: Boolean) {
        freeEligible = eligible
        // Connectivity is not checked here, unlike in setSelect. Passing false hides nothing; the
        // groups change back only on the next setSelect call.
        if (vipBean?.vipType == 1 && freeEligible) {
            findViewById<ConstraintLayout>(GiftResources.Ids.free_group).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(GiftResources.Ids.default_group).visibility = View.GONE
        }
    }
}
