/*
 * Serves fragments to a FragmentPagerAdapter from a list filled by addFragment, with titles kept
 * in a parallel list; the page count follows the fragment list alone.
 */
package com.dorvarex.callme.framework.widget.viewpager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonViewPagerAdapter(private var context: Context, fm: FragmentManager):
    FragmentPagerAdapter(fm){

    /**
     * Indices match titles because addFragment always appends to both lists together.
     */
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions beyond the title list get a generated title, e.g. position 3 with two titles
        // yields "default3".
        return if (position > titles.size - 1) "default$position" else titles[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
