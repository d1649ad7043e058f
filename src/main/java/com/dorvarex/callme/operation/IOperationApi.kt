package com.dorvarex.callme.operation

import android.app.Activity

/**
 * description ： Operation应用层 Api
 */
interface IOperationApi {

    /**
     * 处理scheme的跳转
     */
    fun route(link: String?, activity: Activity?)

    /**
     * 指定[Activity]打开udbCookie保存后的webView
     */
    fun startUdbWebView(link: String, activity: Activity?, homeBaseUrl: String? = null, isJsPay: Boolean? = false, isWebViewDialog: Boolean = false)

    /**
     * 指定[Activity]打开webView
     */
    fun startWebView(link: String, activity: Activity?, homeBaseUrl: String? = null, isJsPay: Boolean? = false, isWebViewDialog: Boolean = false)
}
