/*
 * Reuses the fragment_chat_main layout but fills only its pager, with three fixed pages; the tab
 * list, unread counting and a start-tab argument are not wired here.
 */
package com.im.hide.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.platform.BaseFragment
import com.im.hide.R
import com.im.hide.model.ChatTabTittleBean
import com.im.hide.ui.adapter.HostIMViewPagerAdapter

/**
 * The anchor's IM tab: all, reward and paid conversations.
 */
class HostChatMainFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chat_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.chat_view_pager)!!
        val adapter = HostIMViewPagerAdapter(childFragmentManager)
        // This list fixes the page order: messages, reward, paid. Each page carries a fixed id
        // string and a title read from resources at creation.
        adapter.setTabData(
            listOf(
                ChatTabTittleBean("firstPageId", getString(R.string.im_tab_messages)),
                ChatTabTittleBean("secondPageId", getString(R.string.im_tab_reward)),
                ChatTabTittleBean("thirdPageId", getString(R.string.im_tab_paid))
            )
        )
        pager.adapter = adapter
    }
}
