/*
 * Pager adapter that builds a new CardPageView for each page, binds the item at that position and
 * adds it to the container. The page view itself is the key object, so isViewFromObject and
 * destroyItem both work on the view directly.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.guestclient.live.view.CardPageView

class CardPagerAdapter<T> : PagerAdapter() {

    private lateinit var context: Context
    private var items: ArrayList<T>? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = CardPageView<T>(context).apply {
            bindData(items?.get(position), position)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Returning POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
