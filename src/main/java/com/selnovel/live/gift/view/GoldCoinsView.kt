/*
 * Shows one coin item, with a gold amount, a price and an icon. When the view is inflated, the
 * optional gold and price strings from its XML attributes are read into the two text views. After
 * that, setGoldText and setPriceText replace those texts, and setGoldIcon loads the icon from a
 * URL through GlideUtils.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.GiftResources
import com.dorvarex.callme.framework.glide.GlideUtils

/**
 * 金币项视图
 */
class GoldCoinsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var inflater: LayoutInflater
    private var goldView: TextView? = null
    private var priceView: TextView? = null
    private lateinit var goldIconView: ImageView

    init {
        inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(GiftResources.Layouts.gold_coins_item_view, this)
        // With no attrs or no value set, getString returns null and the text view shows empty
        // text.
        val typedArray = context.obtainStyledAttributes(attrs, GiftResources.Styleables.GoldCoinsView, defStyle, 0)
        val goldValue = typedArray.getString(GiftResources.Styleables.GoldCoinsView_gold)
        val priceValue = typedArray.getString(GiftResources.Styleables.GoldCoinsView_price)
        // The typed array is recycled only after both values are read, because it cannot be used
        // after recycle.
        typedArray.recycle()
        goldView = findViewById(GiftResources.Ids.gold)
        priceView = findViewById(GiftResources.Ids.price)
        goldIconView=findViewById(GiftResources.Ids.gold_icon)
        goldView?.text = goldValue
        priceView?.text = priceValue
    }

    fun setGoldText(text: String) {
        goldView?.text = text
    }

    fun setPriceText(text: String) {
        priceView?.text = text
    }

    /**
     * The URL goes to GlideUtils unchanged, so loading and any failure handling happen there.
     */
    fun setGoldIcon( url: String){
        GlideUtils.load(goldIconView, url)
    }

}
