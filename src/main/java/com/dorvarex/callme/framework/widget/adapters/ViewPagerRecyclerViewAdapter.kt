/*
 * Serves a fixed list of RecyclerView pages to a ViewPager. Each page view is its own page key: it
 * is added to the container on instantiate and removed on destroy.
 */
package com.dorvarex.callme.framework.widget.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class ViewPagerRecyclerViewAdapter : PagerAdapter() {
    /**
     * Must be assigned before the pager asks for getCount, or the lateinit access throws.
     */
    lateinit var pages: List<RecyclerView>
    var titles: MutableList<String>? = null

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages[position])
        return pages[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pages[position])
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position)
    }
}
