/*
 * Supplies a ViewPager with one OnlineUserFragment per recognised tab, plus the matching titles.
 * updateTabs is the only place pages are added: it rebuilds the fragment list and the title list
 * together, then notifies the pager. Until it gets a non-empty list, the adapter has no pages.
 */
package com.dorvarex.hostclient.adapter

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.home.OnlineUserFragment

class OnlinePagerAdapter(
    private var context: Context,
    fm: FragmentManager,
) : FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<BaseFragment>()
    private val tabTitles = mutableListOf<OnlineTabTittleBean>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A position past the last title falls back to "default" plus the position; for example,
        // position 3 with two titles gives "default3".
        return if (position > tabTitles.size - 1) {
            "default$position"
        } else {
            tabTitles[position].name
        }
    }

    private fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
    }

    fun updateTabs(list: List<OnlineTabTittleBean>?) {
        // Null or empty input keeps the current pages and titles unchanged.
        if (list == null || list.isEmpty()) {
            return
        }

        fragments.clear()
        val matched = mutableListOf<OnlineTabTittleBean>()
        for (bean in list) {
            // Tabs with an unknown name get no page
            val tabName: String? = when (bean.name) {
                // Names are compared with localized string resources, so a tab matches only if its
                // name equals the text for the current locale.
                context.getString(R.string.common_res_tab_all) -> "TAG_PAGE_ALL_ONLINE"
                context.getString(R.string.common_res_tab_paid) -> "TAG_PAGE_PAID_ONLINE"
                else -> null
            }
            if (!TextUtils.isEmpty(tabName)) {
                addFragment(OnlineUserFragment.newInstance(tabName ?: return))
                matched.add(bean)
            }
        }
        tabTitles.clear()
        // Keeps the beans that got a page as titles, in page order, so the title count equals the
        // page count.
        tabTitles.addAll(matched)
        notifyDataSetChanged()
    }
}
