package com.dorvarex.callme.webview.api

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * Page events that the screen hosting a web view wants to hear of.
 */
interface IWebViewUIClient {
    fun onPageStarted(view: WebView, url: String, favicon: Bitmap?)
    fun onPageFinished(view: WebView, url: String)
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
    fun onReceivedTitle(view: WebView, title: String)
}
