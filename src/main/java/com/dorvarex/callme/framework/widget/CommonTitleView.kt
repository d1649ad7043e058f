/*
 * Title header with a text title, a back button and a tips icon, configured from XML attributes
 * and setters. Clicks on the back area and the tips icon are wired once in init. They go to
 * whichever listener is registered at the moment of the click, so listeners can be set after
 * construction. With no listener set, a click does nothing. adjustTopMargin moves the view below
 * the status bar when it is called.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.util.ScreenUtil

class CommonTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.framework_common_title, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView)
        // The block reads the title, colour and back icon, then recycles the array; a missing
        // title attribute sets null text, which shows as empty.
        typedArray?.let {
            val title = it.getString(R.styleable.CommonTitleView_titleText)
            findViewById<TextView>(R.id.titleView).text = title

            // Falls back to the black_1A1A1A colour resource when titleTextColor is not given.
            val titleColor = it.getColor(R.styleable.CommonTitleView_titleTextColor, resources.getColor(R.color.black_1A1A1A))
            findViewById<TextView>(R.id.titleView).setTextColor(titleColor)

            // Only a supplied drawable replaces the back icon from the inflated layout.
            it.getDrawable(R.styleable.CommonTitleView_back_icon)?.let {
                findViewById<ImageView>(R.id.back_icon).setImageDrawable(it)
            }
            it.recycle()
        }

        findViewById<FrameLayout>(R.id.back).setOnClickListener {
            backListener?.onBackPress()
        }
        findViewById<ImageView>(R.id.tipsIcon).setOnClickListener {
            tipsListener?.onTipsClick(it)
        }
    }

    interface BackListener {
        fun onBackPress()
    }

    interface TipsListener {
        fun onTipsClick(view: View)
    }

    /**
     * Both listeners stay null until their setter runs, and the click handlers in init skip the
     * call while they are null.
     */
    private var backListener: BackListener? = null
    private var tipsListener: TipsListener? = null

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.titleView).text = title
    }

    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.titleView).setTextColor(color)
    }

    /**
     * Replaces any back icon set from XML, with no null check on the view.
     */
    fun setBackIconResourceId(resId: Int) {
        findViewById<ImageView>(R.id.back_icon).setImageResource(resId)
    }

    fun setBackListener(backListener: BackListener) {
        this.backListener = backListener
    }

    fun adjustTopMargin() {
        // Any parent whose children take margins will do (the edit pages' ConstraintLayout or
        // LinearLayout). The top margin is replaced, not added, so repeated calls do not stack.
        with(layoutParams as ViewGroup.MarginLayoutParams) {
            setMargins(0, ScreenUtil.readStatusBarHeight(context), 0, 0)
            layoutParams = this
        }
    }

    fun setTipsViewVisibility(visible: Boolean) {
        findViewById<ImageView>(R.id.tipsIcon).visibility
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the header.
        findViewById<ImageView>(R.id.tipsIcon).visibility = if (visible) View.VISIBLE else View.GONE

    }

    /**
     * Each call replaces the previous tips listener, because only one is kept.
     */
    fun setTipsListener(tipsListener: TipsListener) {
        this.tipsListener = tipsListener
    }
}
