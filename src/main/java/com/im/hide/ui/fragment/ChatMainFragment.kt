/*
 * onViewCreated builds two linked views from ChatTabHelper: a ViewPager of tab pages and a
 * horizontal strip of message tags. A tag click moves the pager, and a page change moves the
 * strip's highlight. Unread counts reach the strip through observeUnreadNumChange and through
 * UnreadCountMessage events on RxBus.
 */
package com.im.hide.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.api.message.UnreadCountMessage
import com.im.hide.R
import com.im.hide.impl.ChatTabHelper
import com.im.hide.model.ConversationTagBean
import com.im.hide.ui.adapter.ConversationTabAdapter
import com.im.hide.ui.adapter.IMViewPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The user's IM tab: messages, users I like and users who like me, each with its unread count.
 */
class ChatMainFragment : BaseFragment() {
    /**
     * Kept so the page listener, added outside the ChatTabHelper block, can move the highlight.
     */
    private var tabAdapter: ConversationTabAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chat_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.chat_view_pager)!!
        val tabs = view.findViewById<RecyclerView>(R.id.chat_tab_rv)!!
        with(ChatTabHelper) {
            val pagerAdapter = IMViewPagerAdapter(childFragmentManager)
            pagerAdapter.setTabData(getTabList())
            pager.adapter = pagerAdapter
            val adapter = ConversationTabAdapter()
            adapter.items = getMessageTagList()
            adapter.setListener(object : ConversationTabAdapter.IListener {
                override fun onClick(tagBean: ConversationTagBean?, pos: Int) {
                    // pos goes straight to the pager, so the tag list and the tab list must be in
                    // the same order.
                    pager.currentItem = pos
                }
            })
            tabs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            tabs.adapter = adapter
            tabAdapter = adapter
            observeUnreadNumChange(adapter)
            // The conversation list publishes how its unread total changed; the messages tab follows it.
            addDisposable(RxBus.getDefault().observe(UnreadCountMessage::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter.incrementUnread(0, it.count) })
            setViewStateBasedOnFlavor()
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The index is set first, and then every tag is rebound so each reads the new
                // index.
                tabAdapter?.currentIndex = position
                tabAdapter?.notifyDataSetChanged()
            }
        })
        // Set after the listener is attached, so a start on another tab also moves the strip.
        // onPageSelected fires only when the item changes, so a start on tab 0 leaves the strip's
        // index as the adapter had it. A missing argument means tab 0.
        pager.currentItem = arguments?.getInt(ARG_TAB, 0) ?: 0
    }

    companion object {
        private const val ARG_TAB = "tab"

        @JvmStatic
        fun newInstance(tab: Int = 0): ChatMainFragment = ChatMainFragment().apply {
            // The start tab travels in the arguments, so it survives the fragment being recreated.
            arguments = Bundle().apply { putInt(ARG_TAB, tab) }
        }
    }
}
