/*
 * Feeds a ViewPager the fragments that ChatTabHelper supplies, titled from the tab list passed to
 * setTabData. When there are fewer tabs than pages, the remaining pages get "default<n>" titles.
 */
package com.im.hide.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.im.hide.impl.ChatTabHelper
import com.im.hide.model.ChatTabTittleBean

/**
 * 版性：增加IM Tab viewpager adapter
 */
class IMViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<BaseFragment>()

    private val tabs = mutableListOf<ChatTabTittleBean>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position > tabs.size - 1) {
            "default$position"
        } else {
            tabs[position].name
        }
    }

    fun setTabData(list: List<ChatTabTittleBean>?) {
        // A null or empty list keeps the current pages and titles.
        if (!list.isNullOrEmpty()) {
            fragments.clear()
            // The page list comes from ChatTabHelper, not from the tab list, so the two counts can
            // differ.
            fragments.addAll(with(ChatTabHelper) { getFragments() })
            tabs.clear()
            tabs.addAll(list)
            notifyDataSetChanged()
        }
    }
}
