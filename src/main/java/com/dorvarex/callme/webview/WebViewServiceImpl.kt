/*
 * Sets up the web view feature at application start and opens web pages in JsSupportWebActivity or
 * JsSupportDialogActivity. init registers the UI JavaScript module and activity lifecycle
 * callbacks that keep weak references to the newest created JsSupportWebActivity and the last
 * resumed activity. getJsSupportApi and isJsActivityTop read those references, so they report
 * nothing until init has run. The public navigation methods fill in defaults and funnel into
 * private helpers. Each helper builds an Intent with an HTTPS-converted URL under "yyweburl" plus
 * option extras, then starts the activity.
 */
package com.dorvarex.callme.webview

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.platform.ActivityLifecycleCallbacksAdapter
import com.dorvarex.callme.framework.util.HttpsParser
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.api.IWebViewFragment
import com.dorvarex.callme.webview.jsapi.UiJsApiModule
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.callme.webview.api.WebViewFlags
import com.dorvarex.callme.webview.fragment.WebViewFragment
import com.dorvarex.callme.webview.jsapi.JsApiModuleRegistry
import com.dorvarex.callme.webview.util.StaticResourceManager
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import java.lang.ref.WeakReference

@ServiceRegister(serviceInterface = IWebViewService::class)
class WebViewServiceImpl : IWebViewService {

    private val lifecycleTag = "ActivityLifecycleJS"
    /**
     * Weak, so tracked activities can still be collected; get() may return null after collection
     * even before the destroy callback clears the field.
     */
    private var jsActivityRef: WeakReference<Activity?>? = null
    /**
     * Holds the last resumed activity of any type; pausing or stopping does not clear it, only
     * another resume or that activity's destruction does.
     */
    private var topActivityRef: WeakReference<Activity?>? = null


    override fun init(context: Context) {
        // The cast requires an Application; any other Context throws ClassCastException before
        // anything is registered.
        val application = context as Application
        JsApiModuleRegistry.register(UiJsApiModule())
        // Calling init more than once registers these lifecycle callbacks again, and each copy
        // updates the same two references.
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                // Only the newest JsSupportWebActivity is tracked: if two are alive, the older one
                // stops being the target of JsSupportWebApiImpl as soon as the second is created.
                if (activity is JsSupportWebActivity) {
                    jsActivityRef?.clear()
                    jsActivityRef = WeakReference(activity)
                }
                super.onActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityResumed(activity: Activity?) {
                topActivityRef?.clear()
                topActivityRef = WeakReference(activity)
                super.onActivityResumed(activity)
            }

            override fun onActivityDestroyed(activity: Activity?) {
                // Clears a reference only when it points at the destroyed activity, so destroying
                // an older page leaves a newer tracked one in place; a null activity matches a
                // reference whose referent is already gone.
                if (jsActivityRef?.get() == activity) {
                    jsActivityRef?.clear()
                    jsActivityRef = null
                }
                if (topActivityRef?.get() == activity) {
                    topActivityRef?.clear()
                    topActivityRef = null
                }
            }

            override fun onActivityPaused(activity: Activity?) {}

            override fun onActivityStarted(activity: Activity?) {}

            override fun onActivityStopped(activity: Activity?) {}

        })
    }

    override fun fetchStaticResource() {
        StaticResourceManager.updateStaticRes()
    }

    /**
     * Returns null when no JsSupportWebActivity is tracked, when it has been collected, or when
     * the tracked activity does not implement IJsSupportWebApi.
     */
    override fun getJsSupportApi(): IJsSupportWebApi? {
        return jsActivityRef?.get() as? IJsSupportWebApi
    }

    /**
     * False when nothing has been resumed yet or the last resumed activity was destroyed, since
     * the reference is then null.
     */
    override fun isJsActivityTop() = topActivityRef?.get() is JsSupportWebActivity

    override fun toJSSupportedWebView(context: Activity, url: String, isForceUseTitle: Boolean, isFullScreen: Boolean,
                                      showTitle: Boolean, addStatusBarHeight: Boolean) {
            // Sends an empty title and disableRefresh false; isForceUseTitle becomes the
            // usepagetitle extra.
            openWebViewActivity(context, url, "", isForceUseTitle, false, isFullScreen, showTitle, addStatusBarHeight)
    }

    override fun getJSSupportedActivity(): Class<*> {
        return JsSupportWebActivity::class.java
    }

    override fun getWebViewFragment(url: String, data: String, feature: WebViewFlags, isHalfDlgStyle: Boolean): IWebViewFragment {
        return WebViewFragment.createWithData(url, data, feature, isHalfDlgStyle)
    }

    override fun addJsApiModule(iApiModule: IJsApiModule) {
         JsApiModuleRegistry.register(iApiModule)
    }

    override fun toJSSupportedWebView(context: Activity, url: String) {
        openWebViewWithFeature(context, url, WebViewFlags.getDefaultFlags(), false, null, false)
    }

    /**
     * Differs from the plain toJSSupportedWebView(context, url) only by isJsPay = true, which adds
     * the web_h5_pay extra.
     */
    override fun toJSPayWebView(context: Activity, url: String) {
        openWebViewWithFeature(context, url, WebViewFlags.getDefaultFlags(), false, null, true)
    }

    override fun tojSSupportedWebViewHomePage(context: Activity, url: String,
                                              homeBaseUrl: String?, isJsPay: Boolean?, isWebViewDialog: Boolean) {
        // The dialog path starts JsSupportDialogActivity and the other starts
        // JsSupportWebActivity. Both send default flags, no data, no feedback and no exit style,
        // and an isJsPay of null counts as false.
        if (isWebViewDialog) {
            openJsDialogActivity(context, url,"", WebViewFlags.getDefaultFlags(), false,
                    false, false, homeBaseUrl, isJsPay)
        } else {
            openWebViewWithFeature(context, url, WebViewFlags.getDefaultFlags(), false, homeBaseUrl, isJsPay)
        }
    }

    override fun toJSSupportedWebView(context: Activity, url: String, exit: Boolean) {
        // exit = true adds web_page_back_style "exit"; no home URL or pay flag is passed.
        openWebViewWithData(context, url, "", WebViewFlags.getDefaultFlags(), false, false, exit, null, false)
    }

    override fun toJSSupportedWebViewForResult(context: Activity, url: String, requestCode: Int) {
        // The caller receives the page's outcome in onActivityResult under this requestCode.
        openWebViewForResult(context, url, WebViewFlags.getDefaultFlags(), false, requestCode)
    }

    override fun toJSSupportedWebView(context: Activity, url: String, title: String) {
        openWebViewActivity(context, url, title, false, false, false, true, false)
    }

    /**
     * Carries the title and display options, but unlike openWebViewWithData it sends no page data,
     * feedback, back style, home URL or pay extras.
     */
    private fun openWebViewActivity(context: Activity?, url: String, title: String, usePageTitle: Boolean,
                                    disableRefresh: Boolean, fullScreen: Boolean, showWebTitle: Boolean, addStatusBarHeight: Boolean) {
        if (context == null) {
            KLog.warn("toJSSupportedWebView", "context is null")
            return
        }
        val i = Intent()
        i.setClass(context, JsSupportWebActivity::class.java)
        // Each helper converts the URL this same way before storing it under yyweburl.
        val httpsUrl: String = HttpsParser.convertToHttps(url)
        i.putExtra("full_screen", fullScreen)
        i.putExtra("yyweburl", httpsUrl)
        i.putExtra("yywebtitle", title)
        i.putExtra("usepagetitle", usePageTitle)
        // This path ignores any feature value and always sends WebViewFlags.getDefaultFlags().
        i.putExtra("webviewFeature", WebViewFlags.getDefaultFlags())
        i.putExtra("show_web_title", showWebTitle)
        i.putExtra("add_status_bar_hright", addStatusBarHeight)
        if (disableRefresh) {
            // Added only when requested, as a string extra whose value repeats its key; when
            // false, the extra is absent rather than set to false.
            i.putExtra("disableRefresh", "disableRefresh")
        }
        context.startActivity(i)
    }

    private fun openWebViewWithFeature(context: Activity?, url: String,
                                       feature: Int, disableRefresh: Boolean, homeBaseUrl: String?, isJsPay: Boolean?) {
        openWebViewWithFeatureAndFeedback(context, url, feature, disableRefresh, false, homeBaseUrl, isJsPay)
    }

    private fun openWebViewWithFeatureAndFeedback(context: Activity?, url: String,
                                                  feature: Int, disableRefresh: Boolean, useFeedBack: Boolean,
                                                  homeBaseUrl: String?, isJsPay: Boolean?) {
        openWebViewWithData(context, url, "", feature, disableRefresh, useFeedBack, false, homeBaseUrl, isJsPay)
    }

    /**
     * Central helper for the normal page. Optional extras are added only when set, so a false or
     * empty option leaves the Intent without that key.
     */
    private fun openWebViewWithData(context: Activity?, url: String, data: String, feature: Int,
                                    disableRefresh: Boolean, useFeedBack: Boolean, exit: Boolean,
                                    homeBaseUrl: String?, isJsPay: Boolean?) {
        if (context == null) {
            KLog.warn("toJSSupportedWebView", "context is null")
            return
        }
        val i = Intent()
        i.setClass(context, JsSupportWebActivity::class.java)
        val httpsUrl: String = HttpsParser.convertToHttps(url)
        i.putExtra("yyweburl", httpsUrl)
        i.putExtra("yywebdata", data)
        i.putExtra("webviewFeature", feature)
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh")
        }
        if (useFeedBack) {
            i.putExtra("usefeedback", true)
        }
        if(exit){
            i.putExtra("web_page_back_style", "exit")
        }
        // TextUtils.isEmpty treats null and "" alike, so either one omits web_home_base_url.
        if (!TextUtils.isEmpty(homeBaseUrl)) {
            i.putExtra("web_home_base_url", homeBaseUrl)
        }
        // Comparing with true maps null to false.
        if (isJsPay == true) {
            i.putExtra("web_h5_pay", true)
        }
        context.startActivity(i)
    }

    /**
     * Builds the same extras as openWebViewWithData, only targeting JsSupportDialogActivity.
     */
    private fun openJsDialogActivity(context: Activity?, url: String, data: String, feature: Int,
                                    disableRefresh: Boolean, useFeedBack: Boolean, exit: Boolean,
                                    homeBaseUrl: String?, isJsPay: Boolean?) {
        if (context == null) {
            KLog.warn("toJSSupportedWebView", "context is null")
            return
        }
        val i = Intent()
        i.setClass(context, JsSupportDialogActivity::class.java)
        val httpsUrl: String = HttpsParser.convertToHttps(url)
        i.putExtra("yyweburl", httpsUrl)
        i.putExtra("yywebdata", data)
        i.putExtra("webviewFeature", feature)
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh")
        }
        if (useFeedBack) {
            i.putExtra("usefeedback", true)
        }
        if(exit){
            i.putExtra("web_page_back_style", "exit")
        }
        if (!TextUtils.isEmpty(homeBaseUrl)) {
            i.putExtra("web_home_base_url", homeBaseUrl)
        }
        if (isJsPay == true) {
            i.putExtra("web_h5_pay", true)
        }
        context.startActivity(i)
    }


    /**
     * Sends only the URL, feature flags and refresh flag, and uses startActivityForResult so the
     * result returns to the given activity.
     */
    private fun openWebViewForResult(context: Activity?, url: String, feature: Int, disableRefresh: Boolean, requestCode: Int) {
        if (context == null) {
            KLog.warn("toJSSupportedWebView", "context is null")
            return
        }
        val i = Intent()
        i.setClass(context, JsSupportWebActivity::class.java)
        val httpsUrl: String = HttpsParser.convertToHttps(url)
        i.putExtra("yyweburl", httpsUrl)
        i.putExtra("webviewFeature", feature)
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh")
        }
        context.startActivityForResult(i, requestCode)
    }

}
