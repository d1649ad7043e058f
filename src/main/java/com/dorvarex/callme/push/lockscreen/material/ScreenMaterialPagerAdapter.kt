/*
 * Supplies one page fragment per material message and passes the shared push id to each.
 */
package com.dorvarex.callme.push.lockscreen.material

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvarex.callme.push.ScreenPushMsg

class ScreenMaterialPagerAdapter(fm: FragmentManager, private val pushId: Long, private val pushMsg: ScreenPushMsg): FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // A null list never reaches this, because getCount then returns 0 and no page is
        // requested.
        val msg = pushMsg.materialPushMsgList?.get(position)
        return ScreenMaterialPagerFragment.newInstance(pushId, msg)
    }

    override fun getCount(): Int {
        return pushMsg.materialPushMsgList?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Every page gets the same fixed title.
        return "aa"
    }

}
