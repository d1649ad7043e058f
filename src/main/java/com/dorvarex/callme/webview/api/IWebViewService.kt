/*
 * Declares the service that opens URLs in a JS-enabled web page from an Activity, builds an
 * embeddable web view fragment, registers JS API modules and exposes the current JS bridge.
 */
package com.dorvarex.callme.webview.api

import android.app.Activity
import android.content.Context

interface IWebViewService {

    fun init(context: Context)

    /**
     * These overloads all take the launching Activity and the target url, and differ only in which
     * exit, title or display options the caller sets.
     */
    fun toJSSupportedWebView(context: Activity, url: String)
    fun toJSSupportedWebView(context: Activity, url: String, exit: Boolean)
    fun toJSSupportedWebView(context: Activity, url: String, title: String)
    fun toJSSupportedWebViewForResult(context: Activity, url: String, requestCode: Int)
    fun tojSSupportedWebViewHomePage(context: Activity, url: String, homeBaseUrl: String?, isJsPay: Boolean?, isWebViewDialog: Boolean)
    fun toJSPayWebView(context: Activity, url: String)
    fun getJSSupportedActivity(): Class<*>
    fun toJSSupportedWebView(context: Activity, url: String, isForceUseTitle: Boolean, isFullScreen: Boolean, showTitle: Boolean, addStatusBarHeight: Boolean)
    fun getWebViewFragment(url: String, html: String, params: WebViewFlags, isShowNavigation: Boolean): IWebViewFragment

    fun fetchStaticResource()

    fun addJsApiModule(apiModule: IJsApiModule)

    /**
     * The bridge is nullable, so callers must handle null.
     */
    fun getJsSupportApi(): IJsSupportWebApi?

    fun isJsActivityTop(): Boolean

    class WebViewParams(

    )
}
