/*
 * Builds a settings-style row by inflating personal_page_item into this ConstraintLayout. The
 * title, its colour, its text style and the icon come from the personal_item_view styleable
 * attributes. Afterwards the setters change the title, the icon and a summary that can be shown
 * either as text or as an image. Every setter looks up its child view by id on each call, so they
 * only work after the constructor has inflated the layout. Both constructors need an AttributeSet,
 * so the view is meant to be created from XML.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dorvarex.callme.personal.ResourceIds.Color2
import com.dorvarex.callme.personal.ResourceIds.Id2
import com.dorvarex.callme.personal.ResourceIds.Layout2
import com.dorvarex.callme.personal.ResourceIds.Styleable

/**
 * 个人模块，条目的自定义控件
 */
class PersonalPageItemView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // Inflating with this as the root attaches the children directly, which is what lets the
        // findViewById calls below find them.
        val mInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mInflater.inflate(Layout2.personal_page_item, this)
        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        val array = context.obtainStyledAttributes(attrs, Styleable.personal_item_view)
        try {
            // getString gives null when the attribute is missing, which leaves the title empty.
            val title = array.getString(Styleable.personal_item_view_title)
            // When title_color is not set, the colour resource Color2.color_my_item_title is used.
            val title_color = array.getColor(
                Styleable.personal_item_view_title_color,
                resources.getColor(Color2.color_my_item_title)
            )
            // The integer goes to Typeface.defaultFromStyle. The default 0 is normal; 1 is bold, 2
            // italic and 3 bold italic.
            val title_textStyle = array.getInt(Styleable.personal_item_view_title_textStyle, 0)
            // getDrawable gives null when the attribute is missing, so the icon is cleared.
            val iconDrawable = array.getDrawable(Styleable.personal_item_view_icon)
            findViewById<TextView>(Id2.title_tv).text = title
            findViewById<TextView>(Id2.title_tv).setTextColor(title_color)
            findViewById<TextView>(Id2.title_tv).typeface = Typeface.defaultFromStyle(title_textStyle)
            findViewById<ImageView>(Id2.icon_iv).setImageDrawable(iconDrawable)
        } finally {
            array.recycle()
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(Id2.title_tv).text = title
    }

    fun setIcon(drawable: Drawable) {
        findViewById<ImageView>(Id2.icon_iv).setImageDrawable(drawable)
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through ContextCompat.
     */
    fun setTitleColor(colorId: Int) {
        findViewById<TextView>(Id2.title_tv).setTextColor(ContextCompat.getColor(context, colorId))
    }

    fun setSummary(summary: String) {
        findViewById<TextView>(Id2.tv_summary).text = summary
    }

    /**
     * Surrounding whitespace is trimmed from the returned text.
     */
    fun getSummary(): String = findViewById<TextView>(Id2.tv_summary).text.toString().trim()

    fun setSummaryColor(colorId: Int) {
        findViewById<TextView>(Id2.tv_summary).setTextColor(
            ContextCompat.getColor(
                context,
                colorId
            )
        )
    }

    /**
     * Limits the summary to one line no wider than length ems, ending with an ellipsis when the
     * text is too long.
     */
    fun setSummaryMaxLength(length: Int) {
        findViewById<TextView>(Id2.tv_summary).isSingleLine = false
        findViewById<TextView>(Id2.tv_summary).maxLines = 1
        findViewById<TextView>(Id2.tv_summary).maxEms = length
        findViewById<TextView>(Id2.tv_summary).ellipsize = TextUtils.TruncateAt.valueOf("END")
    }

    /**
     * Swaps the text summary for an image. Nothing in this class makes the text view visible
     * again, so a later setSummary changes text that stays GONE.
     */
    fun setImageViewSummary(res: Int) {
        findViewById<TextView>(Id2.tv_summary).visibility = View.GONE
        findViewById<ImageView>(Id2.iv_summary).visibility = View.VISIBLE
        findViewById<ImageView>(Id2.iv_summary).setImageResource(res)
    }

}
