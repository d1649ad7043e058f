/*
 * Forwards JavaScript-bridge calls for web pages to whichever IJsSupportWebApi the web view
 * service currently reports, so callers can use one registered service even when no page is open.
 * The service is looked up once, when this object is built. The target is fetched again on every
 * call. When either is missing, commands do nothing and getters fall back to null, 0 or an empty
 * string. gpPayResult builds a script from a payment outcome and sends it through loadJavaScript,
 * with a fixed callback that only logs the script's return value.
 */
package com.dorvarex.callme.webview

import android.app.Activity
import android.webkit.ValueCallback
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.api.IWebViewService
import org.json.JSONObject
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis

@ServiceRegister(serviceInterface = IJsSupportWebApi::class)
class JsSupportWebApiImpl : IJsSupportWebApi {
    /**
     * Resolved once when this object is built; if ServiceAxis has no IWebViewService at that
     * moment, it stays null and every call that uses it becomes a no-op or returns a default.
     */
    private val webViewService: IWebViewService? = ServiceAxis.getService(IWebViewService::class.java)

    /**
     * Read through a getter so each call reaches the activity the service tracks right now, not
     * one cached earlier; it is null while no such activity exists.
     */
    private val jsSupportApi: IJsSupportWebApi?
        get() = webViewService?.getJsSupportApi()

    override fun hideBackBtn() {
        jsSupportApi?.hideBackBtn()
    }

    override fun showBackBtn() {
        jsSupportApi?.showBackBtn()
    }

    override fun setNavigationBar(param: String, callback: IJsApiModule.IJSCallback) {
        jsSupportApi?.setNavigationBar(param, callback)
    }

    override fun setNavigationRightButton(param: String, callback: IJsApiModule.IJSCallback) {
        jsSupportApi?.setNavigationRightButton(param, callback)
    }

    override fun showNobleRightButtonMore() {
        jsSupportApi?.showNobleRightButtonMore()
    }

    override fun hideNobleRightButtonMore() {
        jsSupportApi?.hideNobleRightButtonMore()
    }

    override fun setNavigationBarTitle(title: String) {
        jsSupportApi?.setNavigationBarTitle(title)
    }

    override fun setTitleWithBackground(param: String, callback: IJsApiModule.IJSCallback) {
        jsSupportApi?.setTitleWithBackground(param, callback)
    }

    override fun onShortCutPayDialog(param: String, callback: IJsApiModule.IJSCallback) {
        jsSupportApi?.onShortCutPayDialog(param, callback)
    }

    override fun setNavigationBarAppearance(param: String, callback: IJsApiModule.IJSCallback) {
        jsSupportApi?.setNavigationBarAppearance(param, callback)
    }

    override fun enablePullRefresh(enablePullRefresh: Boolean) {
        jsSupportApi?.enablePullRefresh(enablePullRefresh)
    }


    /**
     * The getters from here on mirror the target's values and substitute null, 0 or an empty
     * string when no target exists, so callers cannot tell a missing page from a real zero or
     * empty value.
     */
    override fun getActivity(): Activity? =
        jsSupportApi?.activity


    override fun getOwnerUid(): Long =
        jsSupportApi?.ownerUid ?: 0L

    override fun getSid(): Long =
        jsSupportApi?.sid ?: 0

    override fun getOwnerName(): String =
        jsSupportApi?.ownerName ?: ""

    override fun showProgressDialog(label: String?, cancelable: Boolean, timeout: Int) {
        jsSupportApi?.showProgressDialog(label, cancelable, timeout)
    }

    override fun hideProgressDialog() {
        jsSupportApi?.hideProgressDialog()
    }

    override fun showPopupWebViewWindow(url: String?, skipVideo: Boolean) {
        jsSupportApi?.showPopupWebViewWindow(url, skipVideo)
    }

    override fun closePopupWebViewWindow() {
        jsSupportApi?.closePopupWebViewWindow()
    }

    override fun getEntryData(): String =
        jsSupportApi?.entryData ?: ""

    override fun showPKRank(anchorJson: String?) {
        jsSupportApi?.showPKRank(anchorJson)
    }

    override fun getPKData(): String =
        jsSupportApi?.pkData ?: ""

    override fun closePKWebView() {
        jsSupportApi?.closePKWebView()
    }

    override fun getMyRole(): Int =
        jsSupportApi?.myRole ?: 0

    override fun getChannelId(): Long =
        jsSupportApi?.channelId ?: 0L

    override fun getGameId(): Int =
        jsSupportApi?.gameId ?: 0

    override fun getExtendInfo(): String =
        jsSupportApi?.extendInfo ?: ""

    override fun getBroadcastData(): String =
        jsSupportApi?.broadcastData ?: ""

    override fun loadJavaScript(javaScript: String, resultCallback: ValueCallback<String>) {
        // Looks the service up again instead of using webViewService, so this path still works if
        // the service was registered after this object was created; when no target exists, nothing
        // runs and resultCallback is never invoked.
        ServiceAxis.getService(IWebViewService::class.java)?.getJsSupportApi()?.loadJavaScript(javaScript, resultCallback)
    }

    // Logs the result of the pay listener script.
    private object GpPayResultCallback : ValueCallback<String> {
        override fun onReceiveValue(it: String?) {
            LogHelper.logWarning(TAG, "gpPayResult result it = $it")
        }
    }

    /**
     * For success = false the payload carries way "gp" and result "fail", and the page receives
     * javascript:window.payListener(...) with that object as its argument; the page must define
     * window.payListener for the call to do anything.
     */
    override fun gpPayResult(success: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("way", "gp")
        jsonObject.put("result", if (success) "success" else "fail")
        val jsonString = jsonObject.toString()
        val urlString = "javascript:window.payListener(${jsonString})"
        LogHelper.logWarning(TAG, "gpPayResult url = $urlString")
        loadJavaScript(urlString, GpPayResultCallback)
    }

    override fun invokeJsMethod(method: String?, params: String?) {
        jsSupportApi?.invokeJsMethod(method, params)
    }

    override fun finishJsPayActivity() {
        jsSupportApi?.finishJsPayActivity()
    }

    /**
       判断 WebApi 是否是打开状态
     */
    override fun isJsPayForeground(): Boolean {
        // Elvis binds tighter than &&, so each side defaults to false on its own. The result is
        // true only when the last resumed activity is a JsSupportWebActivity and the target also
        // reports a pay page in front. The target is not asked at all when the first check fails.
        return webViewService?.isJsActivityTop() ?: false && jsSupportApi?.isJsPayForeground() ?: false
    }

    override fun openNewWebViewPage(url: String?) {
        jsSupportApi?.openNewWebViewPage(url)
    }

    companion object {
        private const val TAG = "JsSupportWebApiImpl"
    }

}
