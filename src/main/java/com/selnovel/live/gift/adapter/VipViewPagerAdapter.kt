/*
 * Pages VIP introduction entries in a ViewPager: each page is a VipPageFragment built from one
 * entry's title, content and resource URL, and the page count equals the list size.
 */
package com.selnovel.live.gift.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selnovel.live.gift.bean.VipIntroduceItem
import com.selnovel.live.gift.page.VipPageFragment
import java.util.ArrayList

/**
 * VipPage ViewPager Adapter
 */
class VipViewPagerAdapter(fm: FragmentManager, vipIntroduceList: ArrayList<VipIntroduceItem>) : FragmentPagerAdapter(fm) {
    /*current item position*/
    private var currentPosition: Int = 0
    private var introduceItems: ArrayList<VipIntroduceItem> = vipIntroduceList

    override fun getItem(position: Int): Fragment {
        currentPosition = position % introduceItems.size
        // The position indexes the list directly, so it must lie in 0 until getCount(); an empty
        // list yields zero pages.
        val vipIntroduceItem = introduceItems[position]
        val title = vipIntroduceItem.title
        val content = vipIntroduceItem.content
        val resUrl = vipIntroduceItem.resUrl
        return VipPageFragment.newInstance(title, content, resUrl)
    }

    override fun getCount(): Int {
        return introduceItems.size
    }
}
