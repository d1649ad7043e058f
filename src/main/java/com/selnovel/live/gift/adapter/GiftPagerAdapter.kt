/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when its page
 * is instantiated and removed when it is destroyed. The view itself serves as the page key that
 * isViewFromObject compares against.
 */
package com.selnovel.live.gift.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * pager适配器
 *
 */
class GiftPagerAdapter(viewList: List<View>) : PagerAdapter() {
    private val views = viewList

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }
}
