/*
 * Builds the home screen's tabs and restyles the tab bar when the selected tab changes. The
 * deep-link flag is read once and decides whether the "matching" tab exists. `tabTags` lists the
 * tags in the same order `addTab` adds the tabs, so `onTabChanged` can turn `tabHost.currentTab`
 * into a tag by index. When "matching" is selected the bar turns transparent and the other tabs
 * switch to their alternate icons. Otherwise the bar turns white and they show their regular
 * icons.
 */
package com.dorvarex.hostclient.home

import android.view.View
import android.widget.ImageView
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.R
import com.im.api.IIMUI
import tv.athena.core.axis.Axis

internal object HomeTabs {
    /**
     * Evaluated once, when this object is first used. A missing service yields null, which both
     * the `when` below and the `!= true` check treat the same as false.
     */
    private val googleReferrerDeepLink = Axis.getService(IHostClientService::class.java)?.isGoogleReferrerDeepLinkUser()
    /**
     * The order must match the order of the `addTab` calls: if the two drift apart, `onTabChanged`
     * styles the wrong tabs or indexes past the array.
     */
    private val tabTags = when (googleReferrerDeepLink) {
        true -> arrayOf("goddess", "message", "mine")
        else -> arrayOf("matching", "goddess", "message", "mine")
    }

    fun getTabTags() = tabTags

    /**
     * Adds three or four tabs, skipping "matching" for deep-link users. Each `!!` throws if the
     * service or its fragment class is null, so a missing service fails here rather than leaving a
     * gap.
     */
    fun addTab(userHomeActivity: UserHomeActivity) {
        if (googleReferrerDeepLink != true) {
            userHomeActivity.tabHost.addTab(userHomeActivity.tabHost.newTabSpec("matching")
                    .setIndicator(userHomeActivity.getTabView(R.drawable.user_home_ic_tab_home)),
                    Axis.getService(IGuestClientService::class.java)?.getMatchUserFragmentCls()!!,
                    userHomeActivity.intent.extras)
        }
        userHomeActivity.tabHost.addTab(userHomeActivity.tabHost.newTabSpec("goddess")
                .setIndicator(userHomeActivity.getTabView(R.drawable.user_home_ic_tab_goddess)),
                Axis.getService(IGuestClientService::class.java)?.getAnchorListFragmentCls()!!,
                userHomeActivity.intent.extras)

        userHomeActivity.tabHost.addTab(userHomeActivity.tabHost.newTabSpec("message")
                .setIndicator(userHomeActivity.getTabView(R.drawable.user_home_ic_tab_msg)),
                Axis.getService(IIMUI::class.java)!!.mainFragmentCls,
                userHomeActivity.intent.extras)

        userHomeActivity.tabHost.addTab(userHomeActivity.tabHost.newTabSpec("mine")
                .setIndicator(userHomeActivity.getTabView(R.drawable.user_home_ic_tab_my)),
                Axis.getService(IGuestClientService::class.java)?.getMyFragmentCls()!!,
                userHomeActivity.intent.extras)

        // 默认发爆料按钮为不展示
        userHomeActivity.findViewById<ImageView>(R.id.momentPublish).visibility = View.GONE
    }

    /**
     * Picks the background and icon set from the selected tab's tag, then applies that icon set to
     * every tab except "matching".
     */
    fun onTabChanged(userHomeActivity: UserHomeActivity) {
        val tabs = userHomeActivity.findViewById<View>(android.R.id.tabs)
        val tabCount = userHomeActivity.tabItems.size
        // For example, a deep-link user with currentTab 0 gets "goddess", which takes the white
        // branch. For any other user, index 0 is "matching", which takes the transparent branch.
        val currentTag = tabTags[userHomeActivity.tabHost.currentTab]
        if (currentTag != "matching") {
            // Posting defers the colour change to the view's message queue instead of applying it
            // during the tab-change callback.
            tabs?.post(WhiteBackgroundRunnable(tabs))
            for (i in 0 until tabCount) {
                // The "matching" tab never has its icon changed here, in either branch.
                when (tabTags[i]) {
                    "matching" -> {
                    }
                    "goddess" -> {
                        userHomeActivity.tabItems[i].setIcon(R.drawable.user_home_ic_tab_goddess)
                    }
                    "message" -> {
                        userHomeActivity.tabItems[i].setIcon(R.drawable.user_home_ic_tab_msg)
                    }
                    "mine" -> {
                        userHomeActivity.tabItems[i].setIcon(R.drawable.user_home_ic_tab_my)
                    }
                }
            }
        } else {
            tabs?.post(ClearBackgroundRunnable(tabs))
            for (i in 0 until tabCount) {
                when (tabTags[i]) {
                    "matching" -> {
                    }
                    "goddess" -> {
                        // The variants ending in 1 are used only while "matching" is selected.
                        userHomeActivity.tabItems[i].setIcon(R.drawable.user_home_ic_tab_goddess1)
                    }
                    "message" -> {
                        userHomeActivity.tabItems[i].setIcon(R.drawable.user_home_ic_tab_msg1)
                    }
                    "mine" -> {
                        userHomeActivity.tabItems[i].setIcon(R.drawable.user_home_ic_tab_my1)
                    }
                }
            }
        }
    }

    fun navigateToMomentNotification(homeActivity: HomeActivity) {
    }

}
