package com.dorvarex.callme.framework.widget.flycotablayout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.widget.flycotablayout.listener.OnTabSelectListener

/**
 * A row of tabs kept in step with a ViewPager: each tab is a title and an image beside it (hidden
 * until a caller shows it); the current tab's title is bold and dark.
 */
class SlidingTabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var viewPager: ViewPager? = null
    private var listener: OnTabSelectListener? = null

    var currentTab = 0
        set(value) {
            field = value
            for (i in 0 until childCount) {
                val title = getTitleView(i) ?: continue
                title.setTypeface(null, if (i == value) Typeface.BOLD else Typeface.NORMAL)
                title.setTextColor(if (i == value) Color.BLACK else Color.GRAY)
            }
        }

    init {
        orientation = HORIZONTAL
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    fun setViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter ?: return
        setViewPager(viewPager, Array(adapter.count) { adapter.getPageTitle(it)?.toString() ?: "" })
    }

    fun setViewPager(viewPager: ViewPager, titles: Array<String>) {
        this.viewPager = viewPager
        removeAllViews()
        titles.forEachIndexed { index, text ->
            val tab = LinearLayout(context).apply { gravity = Gravity.CENTER }
            tab.addView(TextView(context).apply { this.text = text; setPadding(24, 16, 0, 16) })
            tab.addView(ImageView(context).apply { visibility = View.GONE }, LayoutParams(48, 48))
            tab.setOnClickListener { selectTab(index) }
            addView(tab)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentTab = position
            }
        })
        currentTab = viewPager.currentItem
    }

    private fun selectTab(index: Int) {
        if (index == currentTab) {
            listener?.onTabReselect(index)
            return
        }
        viewPager?.currentItem = index
        currentTab = index
        listener?.onTabSelect(index)
    }

    fun getTitleView(index: Int): TextView? = (getChildAt(index) as? LinearLayout)?.getChildAt(0) as? TextView

    fun getTabView(index: Int): ImageView? = (getChildAt(index) as? LinearLayout)?.getChildAt(1) as? ImageView
}
