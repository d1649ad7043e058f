/*
 * Serves pager pages from a single list of BaseFragment, and both getItem and getCount read that
 * list by index.
 */
package com.dorvarex.live2.adatper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment

class MultiRoomPopupDialogPageAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private lateinit var fragments: List<BaseFragment>

    override fun getItem(position: Int): Fragment {

        return getFragment(position)
    }

    /**
     * Both getItem and getCount go through this list, so page order is list order.
     */
    fun getFragment(position: Int): BaseFragment {

        return fragments[position]
    }

    override fun getCount(): Int {

        return fragments.size
    }
}
