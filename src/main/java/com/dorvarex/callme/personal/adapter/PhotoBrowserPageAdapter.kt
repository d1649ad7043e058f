/*
 * Serves a fixed list of fragments to a ViewPager2 pager: the page count is the list size, and
 * each position returns the fragment stored at that index.
 */
package com.dorvarex.callme.personal.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PhotoBrowserPageAdapter protected constructor() : FragmentStateAdapter((null as Fragment?)!!) {

    companion object

    private lateinit var fragments: List<Fragment>


    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance itself rather than creating a new fragment.
        return fragments[position]
    }
}
