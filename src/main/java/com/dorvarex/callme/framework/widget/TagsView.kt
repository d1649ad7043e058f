/*
 * Shows a titled list of tags inside a FlexboxLayout. Construction inflates layout_tags and reads
 * the tag name, option label, option colour and maxTagNum from attributes. setTags rebuilds the
 * tags from a TagInfo list, drawing selected ones in selectTextColor with an orange outline and
 * the rest in grey. While isCollapsed is true and the list is longer than maxTagNum, only the
 * first maxTagNum tags appear, followed by an icon that toggles isCollapsed and calls setTags
 * again with the same list. All child lookups go through findCachedView.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvarex.callme.framework.ResourceIds
import com.dorvarex.callme.framework.util.ViewSpacingUtils
import com.google.android.flexbox.FlexboxLayout
import tv.athena.util.common.SizeUtils

class TagsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val tag = "TagsView"
    /**
     * Created on first lookup and maps a view id to the result of findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set during construction from the maxTagNum attribute, with a default of 6.
     */
    var maxTagNum: Int
    var defalutTextColor = Color.parseColor("#666666")
    var selectTextColor = Color.parseColor("#ffb340")
    var isCollapsed = true

    fun setTags(data: List<TagInfo>) {
        visibility = View.VISIBLE
        // Removes the previous tags so that calling setTags again replaces them instead of adding
        // to them.
        if ((findCachedView(ResourceIds.id.flexboxLayout) as FlexboxLayout).childCount > 0) {
            (findCachedView(ResourceIds.id.flexboxLayout) as FlexboxLayout).removeAllViews()
        }
        // For example, with maxTagNum 6 and 8 tags, collapsed mode shows the first 6 plus the
        // icon, and expanded mode shows all 8.
        val showList: List<TagInfo> = if (isCollapsed && data.size > maxTagNum) data.subList(0, maxTagNum) else data
        // Destructuring follows the data class order: name, number, isSelect.
        showList.forEach { (name, number, selected) ->
            val view = SafeSelectTextView(context)
            view.setTextColor(if (selected) selectTextColor else defalutTextColor)
            view.setBackgroundResource(if (selected) ResourceIds.drawable.shape_orange_stoke_rad_half else ResourceIds.drawable.shape_grey_stoke_rad_half)
            view.textSize = 13f
            view.run { setPaddingRelative(SizeUtils.dp2px(12f), SizeUtils.dp2px(7f), SizeUtils.dp2px(12f), SizeUtils.dp2px(7f)) }
            // Any number of 0 or more is shown as a suffix. For name "Fun" and number 3 the text
            // is "Fun  x3", and the span from index 5 to 7 colours "x3" in selectTextColor whether
            // or not the tag is selected.
            if (number > -1) {
                //设置了number并变色
                val spannableStringBuilder = SpannableString("$name  x$number")
                spannableStringBuilder.setSpan(ForegroundColorSpan(selectTextColor),
                        name.length + 2, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                view.text = spannableStringBuilder
            } else view.text = name
            (findCachedView(ResourceIds.id.flexboxLayout) as FlexboxLayout).addView(view)
            ViewSpacingUtils.setMargins(view, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(8f), 0)
        }
        // The icon is added only in the collapsed, overflowing case.
        if (data.size > maxTagNum && isCollapsed) {
            val view = ImageView(context)
            view.setBackgroundResource(ResourceIds.drawable.shape_grey_stoke_rad_half)
            view.setImageResource(ResourceIds.drawable.ico_tag_open)
            view.rotation = if (isCollapsed) 0f else 180f
            view.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Flips the mode and redraws from the list captured by this closure.
                    isCollapsed = !isCollapsed
                    setTags(data)
                }
            })
            view.run { setPaddingRelative(SizeUtils.dp2px(12f), SizeUtils.dp2px(7f), SizeUtils.dp2px(12f), SizeUtils.dp2px(7f)) }
            (findCachedView(ResourceIds.id.flexboxLayout) as FlexboxLayout).addView(view)
            ViewSpacingUtils.setMargins(view, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(8f), 0)
        }
    }

    /**
     * Calls findViewById only when the cache has no view for the id. A missing id yields null,
     * which the callers' non-null casts would reject.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    init {
        LayoutInflater.from(context).inflate(ResourceIds.layout.layout_tags, this)
        // Reads attributes with defStyleAttr as the default style.
        val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.TagsView, defStyleAttr, 0)
        maxTagNum = typedArray.getInt(ResourceIds.styleable.TagsView_maxTagNum, 6)
        (findCachedView(ResourceIds.id.tv_tag_name) as TextView).text = typedArray.getString(ResourceIds.styleable.TagsView_tagName)
        (findCachedView(ResourceIds.id.tv_option) as TextView).text = typedArray.getString(ResourceIds.styleable.TagsView_optionName)
        // The property initialisers above run before this block, so defalutTextColor is already
        // set when it is used as the fallback colour.
        val optionColor = typedArray.getColor(ResourceIds.styleable.TagsView_optionColor, defalutTextColor)
        (findCachedView(ResourceIds.id.tv_option) as TextView).setTextColor(optionColor)
        typedArray.recycle()
    }
}
