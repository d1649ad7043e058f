package com.dorvarex.hostclient.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.selnovel.live.gift.IH5BankPayService
import com.facebook.applinks.AppLinkData
import com.dorvarex.callme.commonresource.event.CancelGoddessSelectEvent
import com.dorvarex.callme.commonresource.event.DismissEvent
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.util.DownTimeManager
import com.dorvarex.callme.framework.util.DownTimeUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.Throttler
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.message.BindGoogleFailEvent
import com.dorvarex.callme.moment.ICallmeMomentService
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.personal.api.IInUserListService
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.bean.UserListBusiness
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.base.deeplink.DeepLinkParser
import com.dorvarex.hostclient.base.deeplink.DeepLinkUtils
import com.dorvarex.hostclient.base.deeplink.GoogleDeeplinkWorker
import com.dorvarex.hostclient.base.deeplink.GoogleReferrerHelper
import com.dorvarex.hostclient.base.deeplink.IFbDeepLinkListener
import com.dorvarex.hostclient.base.deeplink.isUserOnLive
import com.dorvarex.hostclient.dialog.DialogDelegateFactory
import com.dorvarex.hostclient.view.HomeFragmentTabHost
import com.dorvarex.hostclient.wheel.WheelDialog
import com.dorvarex.live.api.ILiveGlobalService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.im.api.IFavorMeNum
import com.im.api.chat.IFAQService
import com.im.api.message.ReadStatusMessage
import com.im.api.message.TypeMessage
import com.im.api.message.UnreadCountMessage
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.common.SizeUtils

class UserHomeActivity : HomeActivity(), IFbDeepLinkListener{

    private var blackFridayFloatingWindow: FloatingWindow? = null

    private var blackFridayCountdown: TextView? = null

    private var goddessSelectShown = false

    private var goddessSelectEnabled = true

    override fun getTabNames(): Array<String> = HomeTabs.getTabTags()

    override fun onPreCreate() {
        // Read before onCreate so the goddess-select subscription below sees the stored choice. It
        // defaults to true, so it shows until a CancelGoddessSelectEvent writes false, and the
        // store is shared across processes.
        goddessSelectEnabled = MultiProcessSharedPref.getInstance().getBoolean("key_show_goddess_select", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var data = AppLinkData.createFromAlApplinkData(intent)
        FrameworkLog.log("UserHomeActivity", "onCreate ${data?.targetUri}")
        // Only links recognised as app deeplinks are dispatched, and others are just logged.
        if (DeepLinkParser.isAppDeepLink(data?.targetUri)) {
            DeepLinkParser.dispatchUri(this@UserHomeActivity, data?.targetUri)
        }
        var dismissEventDisposable = RxBus.getDefault().observe(DismissEvent::class.java)
                .subscribe(LiveDestroyHandler)
        addDisposable(dismissEventDisposable)
        if (goddessSelectEnabled) {
            val cancelGoddessSelect = RxBus.getDefault().observe(CancelGoddessSelectEvent::class.java).subscribe {
                FrameworkLog.log("UserHomeActivity",  "CancelGoddessSelectEvent")
                removeGoddessSelectFragment(it.isSelectFinish())
                // Cancelling turns the feature off for this instance and, through the stored flag,
                // for every later launch.
                goddessSelectEnabled = false
                MultiProcessSharedPref.getInstance().putBoolean("key_show_goddess_select", goddessSelectEnabled)
            }
            addDisposable(cancelGoddessSelect)
        }
        var banAccountDisposable = RxBus.getDefault().observe(ServiceUnicastEvent::class.java)
                .subscribe(BanAccountHandler)
        addDisposable(banAccountDisposable)

        var bindGoogleFailDisposable = RxBus.getDefault().observe(BindGoogleFailEvent::class.java)
                .subscribe {
                    // A banned account that fails Google binding goes to the login screen.
                    // Otherwise the ban dialog is shown on the top FragmentActivity, if there is
                    // one.
                    if (MultiProcessSharedPref.getInstance().getBoolean("key_ban_account", false)) {
                        val loginService = ServiceAxis.getService(ILoginService::class.java)
                        loginService?.toClientLoginActivity(this, null, 1, true)
                    } else {
                        var top = ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity(true)
                        if (top is FragmentActivity) {
                            ServiceAxis.getService(IPersonalService::class.java)?.showAccountBanDialog(top)
                        }
                    }

                }
        addDisposable(bindGoogleFailDisposable)

        ServiceAxis.getService(ICallmeMomentService::class.java)?.initMomentConfig {
            ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(this, it)
        }

        initFloatingWindow()
        initCountdownWindow()
    }

    override fun initViews() {
        homeViewModel.fetchDeferredDeeplink()

        //im未读+喜欢我的未读
        ServiceAxis.getService(IFavorMeNum::class.java)?.getFavorMeUnreadNum()
        updateMessageBadge(BasicConfig.retryCount)
        // The likes count answers after this and changes when likes are read; the chats' total comes
        // through onUnreadCount (the activity is registered for Sly messages as it is created).
        addDisposable(Observable.merge(RxBus.getDefault().observe(ReadStatusMessage::class.java),
                RxBus.getDefault().observe(TypeMessage::class.java)).subscribe { updateMessageBadge(BasicConfig.retryCount) })

        //预加载h5
        ServiceAxis.getService(IWebViewService::class.java)?.fetchStaticResource()

        homeViewModel.fetchFloatPromotion()
    }

    private fun updateMessageBadge(imNum: Int) {
        val likeMeNum = ServiceAxis.getService(IFavorMeNum::class.java)?.getUnreadNum()
        // The badge is the favor-me unread count plus imNum. A missing service or null count
        // counts as 0, so 3 liked plus 2 im gives 5.
        val totalNum = (likeMeNum ?: 0) + imNum
        FrameworkLog.log("UserHomeActivity", "unread num-->imNum = ${imNum}, likeMeNum=${likeMeNum}, totalNum=${totalNum}")
        val tabIndex = getTabNames().indexOf("message")
        // Guards against "message" not being a tab (indexOf gives -1) and against tabItems not yet
        // holding that index.
        if (tabIndex >= 0 && tabItems.size > tabIndex) {
            tabItems[tabIndex].setBadgeCount(totalNum)
        }
    }

    @MessageBinding
    fun onUnreadCount(message: UnreadCountMessage) {
        updateMessageBadge(message.count)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val tag = intent.getStringExtra("KEY_TAB_INDEX")
            if (tag != null) {
                // An unknown tag falls back to the first tab instead of passing -1.
                tabHost.currentTab = getTabNames().indexOf(tag).let { if (it < 0) 0 else it }
            }
        }
        FrameworkLog.log("UserHomeActivity", "onNewIntent")
        when(intent?.getStringExtra("deep_link_tag")) {
            "facebook" -> {
                val linkUri = intent?.getParcelableExtra<Uri>("facebook_deep_link_tab_uri")
                FrameworkLog.log("UserHomeActivity",  "onNewIntent FACEBOOK_TAG $linkUri")
                // The facebook tag requires the URI extra. Without it, !! throws
                // NullPointerException.
                DeepLinkParser.handleHomeTab(linkUri!!)
            }
            "google" -> {
                val deal = GoogleDeeplinkWorker.dispatchDeeplink(this)
                FrameworkLog.log("UserHomeActivity",  "onNewIntent GOOGLE_TAG deal " + deal)
                //已经处理 就清空
                if (deal) {
                    GoogleDeeplinkWorker.clearDeeplink()
                }
            }
            else -> {
                FrameworkLog.log("UserHomeActivity",  "onNewIntent  else")
                DeepLinkParser.dispatchUrl(this, intent?.extras?.getString("extra_launch_uri"))
            }
        }
    }

    override fun observeBanners() {
        super.observeBanners()
        homeViewModel.deeplinkUri.observe(this, Observer {
            FrameworkLog.log("UserHomeActivity", "fbDeepLinkData")
            DeepLinkParser.dispatchUri(this, it)
        })

        homeViewModel.fetchAnchorHomeBanners()

        homeViewModel.floatPromotion.observe(this, Observer {
            showBlackFridayFloat(it)
        })
    }

    private fun showBlackFridayFloat(promotion: Promotion?) {
        promotion?.let {
            // The window is built once. Later promotions only show it again, and the listener
            // keeps the promotion it was built with.
            if (blackFridayFloatingWindow == null) {
                blackFridayFloatingWindow = FloatingWindow.Builder(this)
                        .setLayoutId(R.layout.black_friday_float)
                        .setPosition(Gravity.END or Gravity.BOTTOM, SizeUtils.dp2px(10f), SizeUtils.dp2px(200f))
                        .setInitListener(BlackFridayInitListener(it, this))
                        .setDraggable(true)
                        .build()
            }
            blackFridayFloatingWindow?.show()
        }
    }

    override fun initTabHost() {
        super.initTabHost()

        val tag = intent.getStringExtra("KEY_TAB_INDEX")
        // An unknown or missing tag selects tab 0. The index is computed before the tabs are added
        // and applied after.
        val index = getTabNames().indexOf(tag).let { if (it < 0) 0 else it }
        //add tabs
        HomeTabs.addTab(this)
        tabHost.currentTab = index
        val tab = HomeTabs.getTabTags()[tabHost.currentTab]
        // Called directly so the initial tab gets the same handling as a later switch, including
        // the goddess-select check.
        onTabChanged(tab)

        tabHost.setOnTabClickListener(object : HomeFragmentTabHost.OnTabClickListener() {
            override fun onTabClick(tabHost: HomeFragmentTabHost, v: View, index: Int) {
                super.onTabClick(tabHost, v, index)
                val tag = HomeTabs.getTabTags()[index]
                when (tag) {
                    "message" -> {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10503", "0001")
                    }

                    "goddess" -> {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10502", "0001")
                    }


                    "moment" -> {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("40000", "0001")
                    }
                    "livecard" -> {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10505", "0001")
                    }

                    "mine" -> {//我的
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10506", "0001")
                    }

                    "matching" -> {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10501", "0001")
                    }

                    "contacts", "discovery" -> {
                        //这两个tab不上报
                    }
                }

                // Checked after super.onTabClick, so currentTab is the tab as it stands after the
                // click. Back-to-top fires only on the goddess tab when Throttler reports a repeat
                // click.
                if (this@UserHomeActivity.tabHost.currentTab == HomeTabs.getTabTags().indexOf("goddess")) {
                    //双击回到顶部
                    if (Throttler.isThrottled()) {
                        FrameworkLog.log("DoubleClick", "double click GODDESS")
                        ServiceAxis.getService(IGuestClientService::class.java)?.doubleClickBack2Top(this@UserHomeActivity)
                    }
                }
            }
        })

        //初始化fb的deeplink监听
        DeepLinkParser.setFbDeepLinkListener(this)

        initLoading()
    }

    override fun onTabChanged(tabId: String?) {
        super.onTabChanged(tabId)

        // The goddess select is offered at most once per activity instance, only while enabled,
        // and never in GP or dating packages.
        if (TextUtils.equals(tabId, "goddess") && goddessSelectEnabled && !BasicConfig.isGpPackage && !BasicConfig.isDatingPackage && !goddessSelectShown) {
            subscribeEvents()
            goddessSelectShown = true
        }
        HomeTabs.onTabChanged(this)
    }

    override fun onBannerHandled() {
        // The promotion bar shows only on the message, mine, matching and livecard tabs, and is
        // hidden on every other tab.
        setTabBarVisible(
            HomeTabs.getTabTags()[tabHost.currentTab] == "message" ||
                    HomeTabs.getTabTags()[tabHost.currentTab] == "mine"||
                    HomeTabs.getTabTags()[tabHost.currentTab] == "matching"||
                    HomeTabs.getTabTags()[tabHost.currentTab] == "livecard")
    }

    fun initLoading() {
        // The countdown floating window is enabled only on the matching and message tabs.
        updateFloatingWindow(
            HomeTabs.getTabTags()[tabHost.currentTab] == "matching"
                    ||HomeTabs.getTabTags()[tabHost.currentTab] == "message")

        onBannerHandled()
    }

    //--------------------------倒计时浮窗相关 start--------------------------
    private var countdownTime: TextView? = null

    /** The shared promotion countdown: each phase shows or hides the window, each tick shows the time left. */
    private val countdownCallback = object : DownTimeUtils.IDownTimeCallback {
        override fun showDownTime(isShow: Boolean, time: Long) = updateFloatingWindow(isCountdownEnabled())

        override fun onTick(isShow: Boolean, secsUntilFinished: Long) {
            countdownTime?.text = DateUtil.formatCountdown(secsUntilFinished)
        }
    }

    private fun initCountdownWindow() {
        floatingWindow = FloatingWindow.Builder(this)
                .setLayoutId(R.layout.home_countdown_float)
                .setPosition(Gravity.END or Gravity.BOTTOM, SizeUtils.dp2px(10f), SizeUtils.dp2px(300f))
                .setInitListener(object : FloatingWindow.InitListener {
                    override fun onInit(view: View) {
                        countdownTime = view.findViewById(R.id.home_countdown_time)
                    }
                })
                .setDraggable(true)
                .build()
        DownTimeManager.addCallback(countdownCallback)
        // Starts the countdown, which reports its phase at once.
        DownTimeManager.register()
    }

    private fun updateFloatingWindow(enable: Boolean) {
        setCountdownEnabled(enable)
        // The window shows only when it is enabled and DownTimeManager is showing. Each show
        // reports the event once.
        if (isCountdownEnabled() && DownTimeManager.isShowing()) {
            floatingWindow?.show()
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("13001", "0002", null)
        } else {
            floatingWindow?.hide()
        }
    }
    //--------------------------倒计时浮窗相关 end--------------------------


    /**
     * 设置tab底部提示条显隐
     */
    private fun setTabBarVisible(visible: Boolean) {
        if (visible) {
            promotionView?.reportAndShow()
        } else {
            promotionView?.hide()
        }
    }
    override fun isTabBarEnabled(): Boolean {
       return true
    }
    
    override fun isFloatingEnabled(): Boolean {
        return true
    }

    override fun shouldShowBindGoogleDialog(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a Google deeplink that arrives while the app is in the
        // background is picked up on return.
        initFaqEngine()
    }

    private fun initFaqEngine() {
        ServiceAxis.getService(IFAQService::class.java)?.initFAQEngine(this)
        GoogleDeeplinkWorker.performWhenReady(this, object : GoogleDeeplinkWorker.GoogleDeepLinkListener {
            override fun performGoogleDeepLink() {
                // When visible, the link is dispatched and cleared. When hidden and the user is
                // not on a live screen, it is dispatched but not cleared, so it can be handled
                // again.
                if (isActivityVisible()) {
                    //页面可见时直接处理google deeplink
                    GoogleDeeplinkWorker.dispatchDeeplink(this@UserHomeActivity)
                    //已经处理 就清空
                    GoogleDeeplinkWorker.clearDeeplink()
                } else if (!isUserOnLive()) {
                    GoogleDeeplinkWorker.dispatchDeeplink(this@UserHomeActivity)
                }
            }
        })

    }

    override fun handleFbDeepLink(uri: Uri, extendParam: HashMap<String, Any?>?) {
        FrameworkLog.log("UserHomeActivity", "handleFbDeepLink " + uri.getQueryParameter("action")  +" isActivityVisible = " + isActivityVisible())
        // Actions not listed here are ignored.
        when(uri.getQueryParameter("action")){
            "gift/coins" -> {
                DeepLinkParser.handleGetCoins(this, uri)
            }
            "personal/personalDetail" -> {
                DeepLinkParser.handlePersonalPage(this, uri, extendParam)
            }
            "im/chat" -> {
                DeepLinkParser.handleChatPage(this, uri, extendParam)
            }
            "home/mainTab" -> {
                DeepLinkParser.handleHomeTab(uri)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The listener was set to this activity in initTabHost. Clearing it stops calls into a
        // destroyed activity.
        DeepLinkParser.clearFbDeepLinkListener()
        WheelDialog.dismiss()
        DownTimeManager.removeCallback(countdownCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request/result pair is handled here. Every other result is forwarded below.
        if (requestCode == 5821 && resultCode == 5822) {
            val liveAnchorUid = data?.getLongExtra("key_recommend_anchor_uid", 0L) ?: 0L
            val guestService = ServiceAxis.getService(IGuestClientService::class.java)
            guestService?.checkShowRecommendDialog(this, liveAnchorUid)
        } else {
            val fm = supportFragmentManager
            val fragments = fm.fragments
            // Each fragment receives every other result, so each must filter by its own
            // requestCode.
            for (f in fragments) {
                f.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun initFloatingWindow() {
        // Screenshot blocking applies only to logged-in, non-debug sessions. A false result from
        // the whitelist sets FLAG_SECURE, and true clears it.
        if (AccountProvider.isLogin && !BasicConfig.debugMode) {
            //按截屏白名单设置是否禁止截屏
            ServiceAxis.getService(IInUserListService::class.java)?.snapshotWhiteList {
                BaseActivity.setScreenshotAllowed(it)
                if (!it){
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                }else{
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }
    }

    @MessageBinding
    fun registerUnicast(unicastEvent: ServiceUnicastEvent) {
        if (unicastEvent.serviceName.equals("svc_callme_cast") && unicastEvent.functionName.equals("userListChangedEvent")) {
            val message = Broadcast.BroadcastMessage.parseFrom(unicastEvent.data)
            val content = message.content
            val jsonElement = JsonParser().parse(content)
            if (BasicConfig.debugMode) {
                //非pro环境 snapshotWhiteList 广播不需要拦截
                return
            }
            if (jsonElement is JsonObject) {
                val listMap = jsonElement.get("listMap")
                val listMapObject = listMap.getAsJsonObject()
                // The listMap key is the snapshotWhiteList type as a string.
                val listTypeKey = UserListBusiness.snapshotWhiteList.type.toString()
                // If the entry for this list type is missing, screenshots are blocked, the same as
                // an explicit false. Both the top activity and this window are updated because the
                // top activity may be another screen.
                if (listMapObject.has(listTypeKey)) {
                    val jsonObjectBusiness = listMapObject.get(listTypeKey)
                    val effective = jsonObjectBusiness.asJsonObject.get("effective")
                    val effectiveAllow = effective.asBoolean
                    BaseActivity.setScreenshotAllowed(effectiveAllow)
                    if (!effectiveAllow) {
                        ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity()?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                    } else {
                        ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                } else{
                    ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity()?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                }
            }


        }

    }

    //--------------------------pick goddess相关 start--------------------------
    private fun subscribeEvents() {
        FrameworkLog.log("UserHomeActivity", "showGoddessSelect")
        val guestService = ServiceAxis.getService(IGuestClientService::class.java)
        // Shown only when the guest service provides the fragment and no Google referrer has been
        // handled yet.
        if (guestService?.getGoddessSelectFragment() != null && !GoogleDeeplinkWorker.isReferrerHandled()) {
            ServiceAxis.getService(IGuestClientService::class.java)?.showGoddessSelectFragment(this, R.id.fl_goddess_pick)
        }
    }

    /**
     * @isScrollTo 是否执行移除动画
     * **/
    private fun removeGoddessSelectFragment(isScrollTo: Boolean) {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag("GoddessSelectFragment")
        fragment?.let {
            val ft = fm.beginTransaction()
            if(isScrollTo)
                // Enter animation 0 means no animation. The exit animation is applied only when
                // isScrollTo is true.
                ft.setCustomAnimations(0,  R.anim.dialog_fragment_exit_transparent)
            // Allowing state loss keeps the removal from throwing IllegalStateException when the
            // cancel event arrives after state is saved.
            ft.remove(it).commitAllowingStateLoss()
        }
    }
    //--------------------------pick goddess相关 end--------------------------

    companion object IntentLauncher {
        /**
         * Extras and data from _data are copied. The tab tag is always written, and an unknown tag
         * falls back to the first tab.
         */
        fun startHome(context: Context, _data: Intent?,tabTag: String = "", isNewTask: Boolean = false){
            val intent = Intent(context, UserHomeActivity::class.java)
            if (_data != null) {
                intent.putExtras(_data)
                intent.data = _data.data
            }
            intent.putExtra("KEY_TAB_INDEX", tabTag)
            // A non-Activity context must use FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (isNewTask || context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    object LiveDestroyHandler : Consumer<DismissEvent> {
        override fun accept(t: DismissEvent) {
            FrameworkLog.log("UserHomeActivity",  "LiveDestroyEvent")
            WheelDialog.dismiss()
            //主线程空闲时再检查顶部页面
            Looper.myQueue().addIdleHandler {
                var top = ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity(true)
                var targetActivity = ServiceAxis.getService(ILiveGlobalService::class.java)?.getLiveActivityClass()
                if (top is FragmentActivity
                        && top::class.java != targetActivity) {
                    var dialogDelegate = DialogDelegateFactory.createWheelDelegate(top, 2)
                    var dispatcher = ServiceAxis.getService(IDialogShowingDispatcher::class.java)
                    dispatcher?.show(top, dialogDelegate)
                }
                FrameworkLog.log("UserHomeActivity",  "topActivity:$top")
                false
            }
        }
    }

    object BanAccountHandler : Consumer<ServiceUnicastEvent> {
        override fun accept(t: ServiceUnicastEvent) {
            // Only banAccount unicasts from svc_callme_cast open the ban dialog, and only on a
            // FragmentActivity top.
            if ("svc_callme_cast" == t.serviceName && "banAccount" == t.functionName) {
                var top = ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity(true)
                if (top is FragmentActivity) {
                    ServiceAxis.getService(IPersonalService::class.java)?.showAccountBanDialog(top)
                }
            }
        }
    }

    class BlackFridayInitListener(private val promotion: Promotion, private val activity: UserHomeActivity) : FloatingWindow.InitListener{
        override fun onInit(view: View) {
            val ivBlackFriday = view.findViewById<ImageView>(R.id.black_friday_icon)
            val countdown = view.findViewById<TextView>(R.id.black_friday_countdown)
            // Gives the activity a handle to the countdown text inside the floating layout.
            activity.blackFridayCountdown = countdown
            GlideUtils.load(ivBlackFriday, promotion.picUrl)
            view.setOnClickListener {
                ServiceAxis.getService(IOperationApi::class.java)?.route(promotion.link, activity)
            }
        }
    }

    private fun clearInviteInfo(){
        // The referrer is uploaded once per install. The flag is written when the upload starts,
        // whatever the callback later reports.
        val userHasUploadReferrer = MultiProcessSharedPref.getInstance().getBoolean("has_upload_referrer", false)
        if (!userHasUploadReferrer) {
            // With no referrer nothing is written, so the check repeats on the next login.
            GoogleReferrerHelper.getReferrer()?.apply {
                DeepLinkUtils.uploadUserDeepLink(this, ReferrerUploadCallback())
                MultiProcessSharedPref.getInstance().putBoolean("has_upload_referrer", true)
            }
        }
    }

    override fun onLoginCompleted() {
        super.onLoginCompleted()
        clearInviteInfo()
        FrameworkLog.i("UserHomeActivity", "login success")
    }

    class ReferrerUploadCallback: DeepLinkUtils.UploadUserDeepLinkCallback {
        override fun upload(isSuccess: Boolean) {
            // Runs the same steps whether or not the upload succeeded.
            GoogleReferrerHelper.analyzeReferrer()
            ServiceAxis.getService(IH5BankPayService::class.java)?.apply {
                getH5PayConfig()?.subscribe()
            }
        }
    }
}
