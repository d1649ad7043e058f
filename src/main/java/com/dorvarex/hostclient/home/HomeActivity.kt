/*
 * An abstract base activity that builds a fragment tab host from activity_home and lets the
 * subclass add its tabs in initViews. It also tracks whether it is resumed. The current tab can be
 * switched by RxBus StringPayloadEvents, whose value is matched against getTabNames. When
 * isTabBarEnabled is true, each home promotion that HomeViewModel emits is shown in a
 * PromotionFloatingWindow laid over the tabs. For UserHomeActivity only, the queued dialogs and
 * onLoginCompleted run once the login wait yields a result.
 */
package com.dorvarex.hostclient.home

import android.os.Bundle
import android.view.View
import android.widget.TabHost
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.base.TabItem
import com.dorvarex.hostclient.model.HomeViewModel
import com.dorvarex.hostclient.view.HomeFragmentTabHost
import com.dorvarex.hostclient.view.PromotionFloatingWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.auth.api.AccountProvider

/**
 * The base of the user and anchor home screens: a tab host whose tabs the subclass adds, the tab
 * bar's promotion window, and the pop-up queue that waits for login.
 */
abstract class HomeActivity : BaseActivity(), TabHost.OnTabChangeListener {

    lateinit var tabHost: HomeFragmentTabHost

    /**
     * getTabView fills this in call order, so an index here matches a tab's position only if tab
     * views are created in the same order the tabs are added.
     */
    val tabItems = ArrayList<TabItem>()

    /**
     * Created on first access and scoped to this activity through ViewModelProviders.
     */
    val homeViewModel: HomeViewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }

    protected var promotionView: PromotionFloatingWindow? = null

    protected var floatingWindow: FloatingWindow? = null

    /**
     * True only when both requested and allowed by isFloatingEnabled (see setCountdownEnabled).
     */
    private var countdownEnabled = false

    private var activityVisible = false

    abstract fun getTabNames(): Array<String>

    abstract fun initViews()

    open fun onPreCreate() {
    }

    open fun isTabBarEnabled(): Boolean = false

    open fun isFloatingEnabled(): Boolean = false

    open fun onBannerHandled() {
    }

    open fun onLoginCompleted() {
    }

    /**
     * Order matters here. onPreCreate runs before super.onCreate, the tab host must be set up
     * before initViews adds tabs, and observeBanners reads tabHost.tabs, so it comes after both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initTabHost()
        initViews()
        observeBanners()
        // Events are observed on the main thread because onSwitchMainTab changes the current tab.
        addDisposable(RxBus.getDefault().observe(StringPayloadEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onSwitchMainTab(it) })
        if (this is UserHomeActivity) {
            val showDialogs = ShowDialogsConsumer(this)
            // The current login flag goes through LoginWaitFunction, and the dialogs and
            // onLoginCompleted run on each value it emits. An error goes to ErrorIgnoreConsumer
            // instead, so onLoginCompleted is not called in that case.
            addDisposable(Observable.just(AccountProvider.isLogin).flatMap(LoginWaitFunction)
                .subscribe({
                    showDialogs.accept(it)
                    onLoginCompleted()
                }, ErrorIgnoreConsumer))
        }
    }

    open fun initTabHost() {
        tabHost = findViewById(android.R.id.tabhost)
        tabHost.setup(this, supportFragmentManager, R.id.realtabcontent)
        tabHost.setOnTabChangedListener(this)
    }

    override fun onTabChanged(tabId: String?) {
        onBannerHandled()
    }

    /** The tab bar's promotion comes from the home banners, once the subclass has asked for them. */
    open fun observeBanners() {
        // Without tab bar support nothing is observed, and promotionView stays null.
        if (!isTabBarEnabled()) return
        homeViewModel.homePromotion.observe(this, Observer { promotion ->
            promotionView = PromotionFloatingWindow().apply { show(this@HomeActivity, promotion, tabHost.tabs) }
            onBannerHandled()
        })
    }

    /**
     * Switches to the tab whose tag the event carries, whether a deep link calls it or a screen
     * publishes the event on RxBus; an unknown tag keeps the current tab.
     */
    fun onSwitchMainTab(event: StringPayloadEvent) {
        // Matches by position. If getTabNames returns ["home", "me"] and the event carries "me",
        // tab 1 becomes current. "other" gives -1 and nothing changes.
        val index = getTabNames().indexOf(event.value)
        if (index >= 0) tabHost.currentTab = index
    }

    /**
     * A title of 0 means none, so the TabItem's title view stays hidden.
     */
    fun getTabView(@DrawableRes icon: Int, @StringRes title: Int = 0): View {
        val item = TabItem(this)
        item.setIconRes(icon)
        if (title != 0) item.setTitle(title)
        tabItems.add(item)
        return item
    }

    /**
     * getOrNull makes an out-of-range index do nothing instead of throwing.
     */
    fun setTabBadgeColor(index: Int, colorInt: Int) {
        tabItems.getOrNull(index)?.setBadgeColor(colorInt)
    }

    fun clearTabBadge(index: Int) {
        tabItems.getOrNull(index)?.clearBadge()
    }

    fun setCountdownEnabled(enabled: Boolean) {
        // Passing true has no effect unless isFloatingEnabled returns true.
        countdownEnabled = enabled && isFloatingEnabled()
    }

    fun isCountdownEnabled(): Boolean = countdownEnabled

    fun isActivityVisible(): Boolean = activityVisible

    override fun onResume() {
        super.onResume()
        activityVisible = true
    }

    override fun onPause() {
        super.onPause()
        activityVisible = false
    }
}
