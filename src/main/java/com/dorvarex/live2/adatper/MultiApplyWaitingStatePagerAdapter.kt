/*
 * Serves a ViewPager from a list of fragments, one page per fragment, and titles each tab from
 * tabTitles.
 */
package com.dorvarex.live2.adatper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * tab切换adapter
 */

class MultiApplyWaitingStatePagerAdapter protected constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private lateinit var fragments: List<Fragment>
    private lateinit var tabTitles: List<TabTittleBean>
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions that have no title get a generated one. For example, with 2 titles, position 2
        // gets "default2".
        if (position > tabTitles.size - 1) {
            return "default$position"
        }
        return tabTitles[position].name
    }
}
