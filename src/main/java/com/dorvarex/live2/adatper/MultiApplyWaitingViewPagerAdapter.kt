/*
 * Backs a fragment pager in which addFragment appends a fragment and its tab bean together, so the
 * two lists share indices and page titles come from the tab beans.
 */
package com.dorvarex.live2.adatper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MultiApplyWaitingViewPagerAdapter(fm:FragmentManager):FragmentPagerAdapter(fm){

    private val fragments:MutableList<Fragment> = mutableListOf()

    private val tabs:MutableList<TabTittleBean> = mutableListOf()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A position with no tab bean gets a generated title: with two tabs, position 3 yields
     * "default3".
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if(position>tabs.size-1){
            "default${position}"
        } else {
            tabs[position].name
        }
    }

    fun addFragment(fragment: Fragment,tab:TabTittleBean){
        fragments.add(fragment)
        tabs.add(tab)
    }

}
