/*
 * Pages a fixed list of image views in a ViewPager. Each page object is the image view itself,
 * which is added to the container when the page is created and removed when it is destroyed.
 */
package com.dorvarex.callme.personal.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.dorvarex.callme.framework.log.LogHelper

class PhotoPageAdapter(listViews: List<ImageView>) : PagerAdapter() {


    companion object

    private val imageViews: List<ImageView> = listViews

    /**
     * This matches only because instantiateItem returns the view itself as the page object.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount(): Int {
        LogHelper.logInfo("PhotoPageAdapter", "getCount " + imageViews.size)
        return imageViews.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = imageViews.get(position)
        // A view can have only one parent, so destroyItem must remove it before this can add it
        // again.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Pages are always rebuilt on notifyDataSetChanged.
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE;
    }
}
