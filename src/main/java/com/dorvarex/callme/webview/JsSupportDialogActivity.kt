/*
 * Hosts a WebViewFragment either as a half-screen dialog or as a full page, chosen by the
 * KEY_IS_HALF_DIALOG extra. onCreate prepares a full-screen window, then initFromIntent reads the
 * extras, shows the matching layout, adds or reuses the fragment and subscribes to pay events.
 * onDestroy disposes that subscription. The activity serves as the fragment's IJsSupportWebApi.
 * Most of its methods do nothing or return 0 or an empty string. From the half dialog,
 * openNewWebViewPage starts a full-page instance with request code 100, and this dialog closes
 * when that page returns RESULT_OK.
 */
package com.dorvarex.callme.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.dorvarex.callme.R
import com.selnovel.live.gift.PayEvent
import com.dorvarex.callme.commonresource.util.KeyboardPaddingHelper
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.api.IWebViewUIClient
import com.dorvarex.callme.webview.api.WebViewFlags
import com.dorvarex.callme.webview.fragment.WebViewFragment
import com.dorvarex.callme.webview.util.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_js_support_dialog.*
import tv.athena.util.FP

/**
 * 显示方式为dialog或page，全屏Page
 */
open class JsSupportDialogActivity : AppCompatActivity(), IJsSupportWebApi {

    /**
     * Feature bitmask from the "webviewFeature" extra, default 1; it is wrapped in WebViewFlags
     * only when a new fragment is built.
     */
    private var webviewFeature: Int = 0
    /**
     * This flag and the ones below are filled in initFromIntent from intent extras. Each defaults
     * to false except usePageTitle and showWebTitle, which default to true.
     */
    private var fullScreen: Boolean = false
    private var useFeedback: Boolean = false
    private var usePageTitle: Boolean = false
    private var fromBindPhone: Boolean = false
    private var showWebTitle: Boolean = false
    private var addStatusBarRight: Boolean = false

    /**
     * url and data come from the "yyweburl" and "yywebdata" extras and are handed over only when a
     * new fragment is created; url also appears in the finishJsPayActivity log.
     */
    private var url: String? = null
    private var data: String? = null
    private var defaultTitle: String? = null

    /**
     * Read only in the back-key branch taken when useJsCallback is false, where callbackId is sent
     * to JS as {"id": callbackId}.
     */
    private var jsCallback: IJsApiModule.IJSCallback? = null
    private var callbackId: Int = 0
    /**
     * Set from the "web_h5_pay" extra; isJsPayForeground reports it, and it decides whether
     * finishJsPayActivity closes the activity.
     */
    private var isJsPay: Boolean = false

    /**
     * Pay-event subscription from subscribeGiftEvent; it is disposed in onDestroy so the bus stops
     * calling finish on this instance.
     */
    private var rxSubscription: Disposable? = null
    /**
     * Null until loadWebFragment either finds the fragment by tag after recreation or builds it,
     * so callers null-check it.
     */
    private var webViewFragment: WebViewFragment? = null

    /**
     * Chooses the visible layout, the fragment container and tag, how the title is shown, and
     * whether openNewWebViewPage opens anything.
     */
    private var isHalfDialog = true// 半屏： true，全屏： false
    private var unusedString = ""
    private var webTitle: String? = "" //标题
    /**
     * Picks the back-key branch: true runs the home-URL check and web history, false runs the JS
     * callback.
     */
    private var useJsCallback = true
    /**
     * When non-empty, pressing back on a page whose original URL starts with this prefix closes
     * the activity instead of going back.
     */
    private var homeBaseUrl: String? = "" //默认主页

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title feature has to be requested before setContentView, since Android rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_js_support_dialog)
        KeyboardPaddingHelper.attach(this)

        // Portrait is requested on every API level except Android 8.0 (O), where the orientation
        // is left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Intent setup runs after setContentView because initLayout and the fragment container
        // need the inflated views.
        initFromIntent()
    }

    private fun initFromIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        // The window gets a transparent background and is stretched to match the screen in both
        // modes.
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        fullScreen = intent.getBooleanExtra("full_screen", false)
        useFeedback = intent.getBooleanExtra("usefeedback", false)
        usePageTitle = intent.getBooleanExtra("usepagetitle", true)
        url = intent.getStringExtra("yyweburl")
        data = intent.getStringExtra("yywebdata")
        showWebTitle = intent.getBooleanExtra("show_web_title", true)
        addStatusBarRight = intent.getBooleanExtra("add_status_bar_hright", false)
        homeBaseUrl = intent.getStringExtra("web_home_base_url")
        isJsPay = intent.getBooleanExtra("web_h5_pay", false)
        if (FP.empty(defaultTitle)) {
            defaultTitle = "history"
        }
        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false)
        webviewFeature = intent.getIntExtra("webviewFeature", 1)
        // A missing extra means half-screen mode.
        isHalfDialog = intent.getBooleanExtra(KEY_IS_HALF_DIALOG, true)
        webTitle = intent.getStringExtra("yywebtitle")
        // Layout visibility is set first, then the fragment goes into the matching container, and
        // the pay subscription starts last.
        initLayout()
        loadWebFragment()
        subscribeGiftEvent()

    }

    private fun initLayout() {
        // Only one of the two layouts is visible; the other is GONE and takes no space.
        if (isHalfDialog) {
            cl_half_page.visibility = View.VISIBLE
            cl_full_page.visibility = View.GONE
        } else {
            cl_half_page.visibility = View.GONE
            cl_full_page.visibility = View.VISIBLE
        }
        // Both buttons just finish the activity; they stay hidden until onPageFinished shows them.
        iv_close.setOnClickListener {
            finish()
        }
        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * 订阅支付事件
     */
    private fun subscribeGiftEvent() {
        // Only a PayEvent whose payEvent is 1 closes the activity. Events are handled on the main
        // thread and ignored once the activity is finishing, so finish is not called twice.
        rxSubscription = RxBus.getDefault().observe(PayEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { payEvent ->
                if (payEvent.payEvent == 1 && !isFinishing) {
                    finish()
                }
            }
    }

    private fun loadWebFragment() {
        // Each mode has its own container and tag, so after recreation findFragmentByTag returns
        // only the fragment of the current mode.
        val containerId= if(isHalfDialog){R.id.fl_container}else{R.id.fl_full_container}
        val fragmentTag= if(isHalfDialog){"half_web_view_content"}else{"full_web_view_content"}
        // The safe cast turns a missing fragment, or one of another type, into null, which marks
        // the fragment as new.
        webViewFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as? WebViewFragment?
        val isNewFragment = webViewFragment == null
        kotlin.run {
            // With no fragment to reuse, one is built from the intent's URL, data and feature flags.
            // Either way this activity is registered as its JS API.
            if (isNewFragment) {
                webViewFragment = WebViewFragment.createWithData(
                        url, data,
                        WebViewFlags(webviewFeature),
                        isHalfDialog)
            }
            // The API and UI client are set on reused fragments too, so the fragment reports to
            // this activity instance.
            webViewFragment?.setIJsSupportWebApi(this)
            webViewFragment?.setWebViewUIClient(object : IWebViewUIClient {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

                }

                // The title and the close or back button appear once a page has finished loading,
                // and they stay visible afterwards.
                override fun onPageFinished(view: WebView, url: String) {
                    if (isHalfDialog) {
                        iv_close.visibility = View.VISIBLE
                        tv_title.visibility = View.VISIBLE
                    } else {
                        iv_back.visibility = View.VISIBLE
                        tv_page_title.visibility = View.VISIBLE
                    }


                }

                // Returning false lets the WebView load every URL itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return false
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    if (title.startsWith("http")) {
                        return
                    }
                    if (isHalfDialog) {
                        tv_title.text = title
                    }
                }

            })
            // Only a new fragment is committed. commitAllowingStateLoss still goes through after
            // state is saved, but the change may be lost if the activity is later restored.
            if (isNewFragment) {
                supportFragmentManager
                        .beginTransaction()
                        .replace(containerId, webViewFragment!!, fragmentTag)
                        .commitAllowingStateLoss()
            }
        }
    }

    /**
     * 返回键处理：js回调、主页地址判断、网页后退
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first press is handled: auto-repeat events with a repeatCount above 0 go
        // straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.repeatCount == 0) {
                if (!useJsCallback) {
                    jsCallback?.let {
                        // The callback receives the JSON of this map wrapped in single quotes.
                        val result = hashMapOf("id" to callbackId)
                        // 返回给js的内容用单引号包裹
                        it.invokeCallback("'${JsonParser.toJson(result)}'")
                        // Returning here skips the superclass, so the press does not close the
                        // activity.
                        return false
                    }
                } else {
                    if (!TextUtils.isEmpty(homeBaseUrl)) {
                        // copyBackForwardList returns a snapshot of the history; its current item
                        // is the page now shown.
                        val list = webViewFragment?.webView?.copyBackForwardList()
                        if (list != null && list.size >= 0) {
                            val curItem = list.currentItem
                            if (curItem != null) {
                                val cur = curItem.originalUrl
                                FrameworkLog.logWarning("JsSupportDialogActivity",
                                        "onKeyDown cur = " + cur + "\n\r,mHomeBaseUrl = " + homeBaseUrl)
                                if (cur.startsWith(homeBaseUrl!!)) {
                                    finish()
                                    return false
                                }
                            }
                        }
                    }
                    val webView = webViewFragment?.webView
                    // With no home match, back steps through the web history; if the history is
                    // empty, control falls through to the default handling.
                    if (webView?.canGoBack() == true) {
                        webView.goBack()
                        return false
                    }
                }
            }
        }
        // Reached for other keys, for repeats, and when neither a callback nor web history handled
        // the press; the superclass then treats the key in its usual way.
        return super.onKeyDown(keyCode, event)
    }


    override fun onDestroy() {
        // Disposed before super.onDestroy so no pay event reaches this activity once it is
        // destroyed.
        rxSubscription?.dispose()
        super.onDestroy()
    }

    companion object {

        //添加一个Key，用来区分是全屏还是半屏的Activity
        const val KEY_IS_HALF_DIALOG = "KEY_IS_HALF_DIALOG"

    }

    /**
     * Like most interface methods below, this one is empty. The methods with real behavior are
     * activity access, the pay flag, opening new pages and closing a pay page.
     */
    override fun showPopupWebViewWindow(url: String?, isFromHome: Boolean) {
        //DO nothing

    }

    override fun closePopupWebViewWindow() {


    }

    override fun onShortCutPayDialog(jsonParams: String?, jsCallback: IJsApiModule.IJSCallback?) {

    }

    /**
     * Gives the JS layer this activity as its host Context.
     */
    override fun getActivity(): Activity {
        return this
    }

    override fun closePKWebView() {


    }

    override fun getMyRole(): Int {
        return 0
    }

    override fun getSid(): Long {
        return 0
    }

    override fun getChannelId(): Long {
        return 0
    }

    override fun getEntryData(): String {
        return ""
    }

    override fun isJsPayForeground(): Boolean {
        // Mirrors the "web_h5_pay" extra read in initFromIntent.
        return isJsPay
    }

    override fun getExtendInfo(): String {
        return ""
    }

    override fun invokeJsMethod(funcName: String?, data: String?) {

    }

    override fun showNobleRightButtonMore() {


    }

    override fun hideNobleRightButtonMore() {


    }

    override fun getGameId(): Int {
        return 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 comes from openNewWebViewPage; when that full page ends with RESULT_OK,
        // this dialog closes too.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun getPKData(): String {
        return ""
    }

    override fun enablePullRefresh(enable: Boolean) {


    }

    override fun gpPayResult(isSuccess: Boolean) {
    }


    override fun hideBackBtn() {
    }

    override fun setNavigationBar(jsonParams: String?, jsCallback: IJsApiModule.IJSCallback?) {

    }

    override fun setNavigationBarAppearance(jsonParams: String?, jsCallback: IJsApiModule.IJSCallback?) {

    }

    override fun setNavigationBarTitle(title: String?) {
    }

    override fun setNavigationRightButton(jsonParams: String?, jsCallback: IJsApiModule.IJSCallback?) {

    }

    override fun setTitleWithBackground(jsonParams: String?, jsCallback: IJsApiModule.IJSCallback?) {

    }

    override fun showBackBtn() {


    }

    override fun showPKRank(openId: String?) {

    }

    override fun showProgressDialog(msg: String?, canBackPress: Boolean, timeOut: Int) {

    }

    override fun hideProgressDialog() {

    }

    override fun getBroadcastData(): String {
        return ""
    }

    override fun getOwnerUid(): Long {
        return 0
    }

    override fun getOwnerName(): String {
        return ""
    }

    override fun openNewWebViewPage(targetUrl: String?) {
        // Only the half dialog opens new pages; a full-page instance ignores the call, so pages
        // opened from here are one level deep.
        if (isHalfDialog) {
            //添加打开新的WebView页面
            val intent = Intent(this, JsSupportDialogActivity::class.java)
            intent.putExtra("yyweburl", targetUrl)
            intent.putExtra(KEY_IS_HALF_DIALOG, false)
            // The new page gets default WebViewFlags rather than this dialog's feature value, and
            // it receives no home URL or pay extra.
            intent.putExtra("webviewFeature", WebViewFlags.getDefaultFlags())
            // Started for a result so that onActivityResult can close this dialog when the page
            // returns OK.
            startActivityForResult(intent, 100)
        }
    }


    override fun loadJavaScript(js: String?, resultCallback: ValueCallback<String>?) {


    }

    override fun finishJsPayActivity() {
        // The call is always logged, but only an activity opened with "web_h5_pay" set closes
        // itself here.
        FrameworkLog.logWarning("JsSupportDialogActivity", "finishJsPayActivity isJsPay = " + isJsPay + ",mUrl = " + url)
        if (isJsPay) {
            finish()
        }
    }
}
