/*
 * Inflates the coin-header layout, keeps its balance TextView, and lets callers replace that text
 * through setBalance.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.GiftResources

/**
 * 金币提示视图
 */
class GetCoinsHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var inflater: LayoutInflater
    /**
     * Stays null if the layout has no balance id, and then setBalance does nothing.
     */
    private var balanceView: TextView? = null

    init {
        inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(GiftResources.Layouts.get_coins_head, this)
        balanceView = findViewById(GiftResources.Ids.balance)
    }

    fun setBalance(text: String) {
        balanceView?.text = text
    }
}
