/*
 * Supplies the chat screen's three tabs through extension functions: titles with page ids, tag
 * beans with starting unread counts, the matching pager fragments, and live updates of the third
 * tab's unread badge. All lists share one fixed order (messages, my favorites, favors me), so
 * index 2 means the third tab both in the adapter calls and in the fragment list; reordering one
 * list means reordering the others.
 */
package com.im.hide.impl

import android.view.View
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.im.api.IFavorMeNum
import com.im.api.message.ReadStatusMessage
import com.im.api.message.TypeMessage
import com.im.hide.R
import com.im.hide.conversation.ConversationFragment
import com.im.hide.conversation.favorme.FavorMeListFragment
import com.im.hide.conversation.myfavor.MyFavorListFragment
import com.im.hide.model.ChatTabTittleBean
import com.im.hide.model.ConversationTagBean
import com.im.hide.ui.adapter.ConversationTabAdapter
import com.im.hide.ui.adapter.IMViewPagerAdapter
import com.im.hide.ui.fragment.ChatMainFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.ServiceAxis

object ChatTabHelper {

    /**
     * Each tab pairs a fixed page id with its localized title, in the same index order as
     * getFragments and getMessageTagList.
     */
    fun ChatMainFragment.getTabList(): List<ChatTabTittleBean> {
        val tabItems = ArrayList<ChatTabTittleBean>()

        val messagesStr = getString(R.string.im_tab_messages)
        tabItems.add(ChatTabTittleBean("firstPageId", messagesStr))

        val iLikeStr = getString(R.string.im_tab_I_like)
        tabItems.add(ChatTabTittleBean("secondPageId", iLikeStr))

        val likeMeStr = getString(R.string.im_tab_like_me)
        tabItems.add(ChatTabTittleBean("thirdPageId", likeMeStr))

        return tabItems
    }

    /**
     * Builds the starting badge counts in tab order; the middle tab always starts at 0.
     */
    fun ChatMainFragment.getMessageTagList(): ArrayList<ConversationTagBean> {
        val list = ArrayList<ConversationTagBean>()
        // The first tab's count is read from BasicConfig.retryCount as it stands.
        val unReadCount = BasicConfig.retryCount
        val iFavorMeNum = ServiceAxis.getService(IFavorMeNum::class.java)
        // Null when no IFavorMeNum service is registered, in which case the third tab starts at 0.
        val iLikeNum = iFavorMeNum?.getUnreadNum()
        val messagesStr = getString(R.string.im_tab_messages)
        list.add(ConversationTagBean(unReadCount, messagesStr))

        val iLikeStr = getString(R.string.im_tab_I_like)
        list.add(ConversationTagBean(0, iLikeStr))

        val likeMeStr = getString(R.string.im_tab_like_me)
        list.add(ConversationTagBean(iLikeNum ?: 0, likeMeStr))

        return list
    }

    /**
     * Both subscriptions update tab index 2, the third tab, on the main thread, and are handed to
     * addDisposable so the fragment holds them.
     */
    fun ChatMainFragment.observeUnreadNumChange(adapter: ConversationTabAdapter?) {
        val disposable1 = RxBus.getDefault()
            .observe(ReadStatusMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter?.incrementUnread(2, it.status)
            }
        addDisposable(disposable1)

        val disposable2 = RxBus.getDefault()
            .observe(TypeMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter?.incrementUnread(2, it.type)
            }
        addDisposable(disposable2)
    }

    /**
     * Order lines up with getTabList: conversations, then the my-favor list, then the favor-me
     * list; each call creates new fragment instances.
     */
    fun IMViewPagerAdapter.getFragments(): List<BaseFragment> =
        listOf(
            ConversationFragment.newInstance(),
            MyFavorListFragment.newInstance(),
            FavorMeListFragment.newInstance()
        )

    /**
     * Both dividers are shown unconditionally; requireView throws IllegalStateException if called
     * while the fragment has no view.
     */
    fun ChatMainFragment.setViewStateBasedOnFlavor() {
        requireView().findViewById<View>(R.id.tab_divider1).run {
            visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.tab_divider2).run {
            visibility = View.VISIBLE
        }
    }
}
