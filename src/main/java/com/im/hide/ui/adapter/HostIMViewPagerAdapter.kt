/*
 * Feeds a ViewPager three fixed host-side chat pages: conversation, reward and paid, in that
 * order. Titles come from the tab list passed to setTabData. The page count follows the fragments,
 * not the tabs, so a short tab list yields "default<n>" titles.
 */
package com.im.hide.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.im.hide.conversation.host.HostConversationFragment
import com.im.hide.conversation.host.HostPaidFragment
import com.im.hide.conversation.host.HostRewardFragment
import com.im.hide.model.ChatTabTittleBean

/**
 * 版性：主播端IM Tab viewpager adapter
 */
class HostIMViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<BaseFragment>()

    private val tabs = mutableListOf<ChatTabTittleBean>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With two tabs, position 2 is titled "default2".
        return if (position > tabs.size - 1) {
            "default$position"
        } else {
            tabs[position].name
        }
    }

    private fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
    }

    fun setTabData(list: List<ChatTabTittleBean>?) {
        // A null or empty list leaves the current pages and titles untouched.
        if (!list.isNullOrEmpty()) {
            // New fragment instances are made on every call. The page order is fixed, whatever the
            // order or length of the tab list.
            fragments.clear()
            addFragment(HostConversationFragment.newInstance())
            addFragment(HostRewardFragment.newInstance())
            addFragment(HostPaidFragment.newInstance())
            tabs.clear()
            tabs.addAll(list)
            // Without this, the pager would not pick up the rebuilt pages and titles.
            notifyDataSetChanged()
        }
    }
}
