/*
 * Builds the pages of an album-picker tab pager from tab descriptions. For each tab it creates a
 * private-album or mobile-album fragment when the tab's name equals one of two localized strings,
 * and it skips any other tab. Titles are kept in a separate list filtered by the same two names,
 * so page i and title i describe the same tab, and notifyDataSetChanged makes the pager read both
 * lists again.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.fragment.MobileAlbumsFragment
import com.dorvarex.callme.personal.fragment.PrivateAlbumsFragment
import com.dorvarex.callme.personal.model.AlbumsTabTittleBean

class SelectAlbumAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    companion object

    private val fragments: MutableList<BaseFragment> = mutableListOf()
    private val tabTitles: MutableList<AlbumsTabTittleBean> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Falls back to "default" plus the index when no title exists there; for example, position
        // 2 with two titles gives "default2".
        return if (position > tabTitles.size - 1) {
            "default$position";
        } else {
            tabTitles[position].name
        }
    }

    private fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
    }

    fun setAlbumTabs(list: List<AlbumsTabTittleBean>?) {
        // A null or empty list returns at once, so the current pages and titles stay as they are.
        if (list == null || list.isEmpty()) return

        fragments.clear()
        // Tabs are matched to their fragments by the localized tab name.
        list.forEach {
            val fragmentName = it.name;
            // A duplicated name adds one fragment per occurrence, and the title filter below keeps
            // each occurrence too, so both lists still line up.
            when (fragmentName) {
                context.getString(ResourceIds.Str.tab_name_private_album) -> {
                    addFragment(PrivateAlbumsFragment.create())
                }
                context.getString(ResourceIds.Str.tab_name_mobile_album) -> {
                    addFragment(MobileAlbumsFragment.newInstance())
                }
            }
        }
        tabTitles.run {
            clear()
            // Keeps the titles of the tabs that added a fragment, in the same order, so each
            // page gets its own tab's title.
            addAll(list.filter {
                it.name == context.getString(ResourceIds.Str.tab_name_private_album) ||
                    it.name == context.getString(ResourceIds.Str.tab_name_mobile_album)
            })
        }
        notifyDataSetChanged()
    }
}
