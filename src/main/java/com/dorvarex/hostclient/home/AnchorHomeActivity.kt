package com.dorvarex.hostclient.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TabWidget
import androidx.lifecycle.LifecycleObserver
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.hostmatch.ILiveRoomFoldBarStatus
import com.dorvarex.callme.moment.ICallmeMomentService
import com.dorvarex.callme.onlineuser.api.IOnlineUserService
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.view.HomeFragmentTabHost
import com.dorvarex.hostclient.view.MatchFoldFloatingWindow
import com.im.api.IIMUI
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

/**
 * Host home screen with five tabs. Reports through ILiveRoomFoldBarStatus whether the match fold
 * floating window is showing.
 */
class AnchorHomeActivity : HomeActivity(), LifecycleObserver, ILiveRoomFoldBarStatus {

    companion object {
        /**
         * With REORDER_TO_FRONT, an existing instance is brought forward and gets the intent in
         * onNewIntent. reorderToFront=true makes handleIntent show the fold window.
         */
        fun launch(activity: Activity, reorderToFront: Boolean) {
            val intent = Intent(activity, AnchorHomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("reorder_to_front_arg", reorderToFront)
            activity.startActivity(intent)
        }
    }

    override fun initViews() {
        homeViewModel.fetchAnchorHomeBanners()
    }

    /**
     * The order must match the addTab calls in initTabHost, because tab indexes are looked up here
     * (tabIds[i], tabIds[currentTab]).
     */
    private val tabIds = arrayOf("matching", "online", "moment", "message", "mine")

    override fun getTabNames(): Array<String> = tabIds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化矩圈
        ServiceAxis.getService(ICallmeMomentService::class.java)?.initMomentConfig { _userId: Long ->
            ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(this, _userId)
        }

        // This must run before handleIntent. handleIntent, isFoldBarActive and onBackPressed all
        // read the lateinit window and would throw if it were unset.
        initLoading()

        handleIntent(intent)
    }

    override fun onBannerHandled() {
        super.onBannerHandled()
        promotionView?.reportAndShow()
    }

    private lateinit var mMatchFoldFloatingWindow: MatchFoldFloatingWindow

    private fun initLoading() {
        mMatchFoldFloatingWindow = MatchFoldFloatingWindow(this)
    }

    override fun initTabHost() {
        super.initTabHost()
        tabHost.addTab(
            tabHost.newTabSpec("matching")
                .setIndicator(getTabView(R.drawable.anchor_home_ic_tab_match1, R.string.home_tab_title_matching)),
            ServiceAxis.getService(IHostMatchService::class.java)!!.hostMatchCls(),
            intent.extras
        )

        tabHost.addTab(
            tabHost.newTabSpec("online")
                .setIndicator(getTabView(R.drawable.anchor_home_ic_tab_online1, R.string.home_tab_title_online)),
            ServiceAxis.getService(IHostClientService::class.java)!!.onlineUserCls(),
            intent.extras
        )

        tabHost.addTab(
            tabHost.newTabSpec("moment")
                .setIndicator(getTabView(R.drawable.anchor_home_ic_tab_moment1, R.string.home_tab_title_moment)),
            ServiceAxis.getService(ICallmeMomentService::class.java)!!.mainFragmentCls!!,
            intent.extras?.apply {
                this.putBoolean("main_fragment_fab_enable", true)
                this.putInt("key_padding_bottom", SizeUtils.dp2px(48f))
            } ?: let {
                Bundle().apply {
                    this.putBoolean("main_fragment_fab_enable", true)
                    this.putInt("key_padding_bottom", SizeUtils.dp2px(48f))
                }
            }
        )
        tabHost.addTab(
            tabHost.newTabSpec("message")
                .setIndicator(getTabView(R.drawable.anchor_home_ic_tab_msg1, R.string.home_tab_title_message)),
            ServiceAxis.getService(IIMUI::class.java)!!.getHostMainFragmentCls(),
            intent.extras
        )

        tabHost.addTab(
            tabHost.newTabSpec("mine")
                .setIndicator(getTabView(R.drawable.anchor_home_ic_tab_me1, R.string.home_tab_title_me)),
            ServiceAxis.getService(IMyPersonService::class.java)!!.getMyFragmentCls(),
            intent.extras?.apply {
                this.putBoolean("info_is_anchor", true)
            }
        )

        // Styles the starting tab once, because no tab change has happened yet.
        onTabChanged(tabIds[(tabHost.currentTab)])

        tabHost.setOnTabClickListener(object : HomeFragmentTabHost.OnTabClickListener() {
            override fun onTabClick(tabHost: HomeFragmentTabHost, v: View, index: Int) {
                super.onTabClick(tabHost, v, index)

                // index is the tab position and relies on tabIds matching the addTab order.
                val tabId = tabIds[index]
                when (tabId) {
                    "online" -> {
                        // Every click on the online tab reloads the online user list.
                        ServiceAxis.getService(IOnlineUserService::class.java)!!.refreshOnlineUserList()
                    }
                }
            }
        })

        //注册未读监听
        ServiceAxis.getService(ICallmeMomentService::class.java)?.registerUnreadListener { value ->
            val index = getTabNames().indexOf("moment")
            val tabCount = tabItems.size
            // Guards against the listener firing when the moment tab item is absent. A count above
            // 0 shows a badge; 0 or less clears it.
            if (index >= 0 && tabCount > index)
                with(tabItems[index]) {
                    if (value > 0) {
                        setBadgeCount(value.toInt())
                    } else {
                        clearBadge()
                    }
                }
        }
    }

    /**
     * The tabId argument is not used; styling follows tabHost.currentTab. On the matching tab the
     * bar is transparent with light icons. Any other tab gives a white bar with the second icon
     * set, except matching, which always keeps its first icon.
     */
    override fun onTabChanged(tabId: String?) {
        val count = tabItems.size
        when (tabIds[tabHost.currentTab]) {
            "matching" -> {
                findViewById<TabWidget>(android.R.id.tabs).setBackgroundColor(Color.TRANSPARENT);
                for (i in 0 until count) {
                    when (tabIds[i]) {
                        "moment" -> {
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_moment1)
                            // ARGB white with alpha 0xB2 (178/255, about 70% opaque), so badges
                            // stay readable on the transparent bar.
                            setTabBadgeColor(i, colorInt = 0xB2FFFFFF.toInt())
                        }
                        "online" -> {
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_online1)
                            setTabBadgeColor(i, 0xB2FFFFFF.toInt())
                        }
                        "mine" -> {
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_me1)
                            setTabBadgeColor(i, 0xB2FFFFFF.toInt())
                        }
                        "matching" -> {
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_match1)
                            setTabBadgeColor(i, 0xB2FFFFFF.toInt())
                        }
                        "message" -> {
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_msg1)
                            setTabBadgeColor(i, 0xB2FFFFFF.toInt())
                        }
                    }
                }
            }
            else -> {
                findViewById<TabWidget>(android.R.id.tabs).setBackgroundColor(Color.WHITE);
                for (i in 0 until count) {
                    when (tabIds[i]) {
                        "moment" ->
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_moment2)
                        "online" ->
                            tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_online2)
                        "mine"
                        -> tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_me2)
                        "matching"
                        -> tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_match1)
                        "message" -> tabItems[i].setIconRes(R.drawable.anchor_home_ic_tab_msg2)
                    }
                    tabItems[i].refresh()
                }
                // Opening a tab clears that tab's own badge.
                clearTabBadge(tabHost.currentTab)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // Handles the new intent argument directly, not getIntent().
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent or a missing extra counts as false.
        val isReorderToFront = intent?.getBooleanExtra("reorder_to_front_arg", false) ?: false
        FrameworkLog.logWarning(
            "AnchorHomeActivity",
            " onNewIntent  intent = $intent  is reoder to front = $isReorderToFront"
        )
        if (isReorderToFront) {
            // No enter animation; the exit animation plays for the activity being left.
            overridePendingTransition(0, R.anim.live_room_activity_exit_anim)
            mMatchFoldFloatingWindow.show()
        }
    }

    override fun isFoldBarActive(): Boolean {
        return mMatchFoldFloatingWindow.isShowing()
    }

    override fun onBackPressed() {
        // While the fold window shows, back moves the whole task to the background instead of
        // finishing this activity.
        if (mMatchFoldFloatingWindow.isShowing()) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }
}
