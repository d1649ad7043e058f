package com.dorvarex.callme.webview.jsapi

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.model.ResultData
import com.dorvarex.callme.webview.util.JsonParser
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The object pages reach as `window.AndroidJSInterfaceV2`:
 * `invoke(module, method, params, callbackName)` runs a registered module's method and returns its
 * JSON; a later answer goes to the page's function `callbackName(result)`.
 */
class JsApiBridge(private var webView: WebView?, private val webApi: IJsSupportWebApi?) {
    private val modules = ConcurrentHashMap<String, IJsApiModule>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addModule(module: IJsApiModule) {
        modules[module.moduleName()] = module
    }

    @JavascriptInterface
    fun invoke(module: String?, method: String?, params: String?, callbackName: String?): String {
        val target = modules[module ?: ""]
        val api = webApi
        if (target == null || method == null || api == null) {
            return JsonParser.toJson(ResultData(-1))
        }
        val callback = if (callbackName.isNullOrEmpty()) null else object : IJsApiModule.IJSCallback {
            override fun invokeCallback(result: String) {
                evaluate("javascript:$callbackName($result)")
            }
        }
        return target.invoke(method, params ?: "", callback, api)
    }

    /** Native side calling a page function: `method(data)`, data given as a JSON string. */
    fun invoke(method: String, data: String?) {
        evaluate("javascript:$method(${JSONObject.quote(data ?: "")})")
    }

    private fun evaluate(js: String) {
        mainHandler.post { webView?.evaluateJavascript(js, null) }
    }

    fun release() {
        modules.clear()
        webView = null
    }
}
