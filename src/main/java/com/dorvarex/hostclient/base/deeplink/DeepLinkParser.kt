/*
 * Routes incoming deep-link URIs to a registered listener and records each one, and provides
 * handlers that switch the home tab or open the wallet, personal-page or chat screens based on a
 * URI's query parameters. dispatchUri and dispatchUrl both end in dispatchDeepLink, which passes
 * the URI to whichever listener setFbDeepLinkListener last stored. The home-tab, personal-page and
 * chat handlers save their URI and extras in the shared pending fields when isUserOnLive() returns
 * true. consumePendingDeepLink later replays that saved URI through the listener and clears it, so
 * the listener should be set before that call.
 */
package com.dorvarex.hostclient.base.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.commonresource.event.DeepLinkTabEvent
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.hostclient.home.UserHomeActivity
import com.im.api.IIMUI
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog

object DeepLinkParser {
    /**
     * Set by setPendingDeepLink; non-null means a deferred link is waiting, and
     * consumePendingDeepLink resets it to null after replaying it.
     */
    private var pendingUri: Uri? = null
    /**
     * Saved alongside pendingUri; consumePendingDeepLink passes it on without clearing it, so it
     * stays until the next setPendingDeepLink overwrites it.
     */
    private var pendingParams: HashMap<String, Any?>? = null
    private var fbListener: IFbDeepLinkListener? = null

    fun dispatchUri(context: Context?, uri: Uri?) {
        // Dispatches only while BasicConfig reports not ready; otherwise the URI is dropped with
        // no record.
        if (BasicConfig.getInstance().isReady) return
        dispatchDeepLink(context, uri, null)
    }

    fun dispatchUrl(context: Context?, url: String?) {
        if (BasicConfig.getInstance().isReady) return
        if (url != null) {
            val targetUrl = Uri.parse(url).getQueryParameter("target_url") ?: return
            val uri = Uri.parse(targetUrl)
            dispatchDeepLink(context, uri, null)
        }
    }

    /**
     * 判断 uri 的 scheme 与 host 是否为本应用的 DeepLink
     */
    fun isAppDeepLink(uri: Uri?): Boolean {
        if (uri == null) return false
        // Scheme and host must both equal these strings exactly, and the comparison is
        // case-sensitive.
        val isDeepLink = "luluchat" == uri.scheme && "com.dorvarex.luluchat" == uri.host
        KLog.i("DeepLinkParser", "isDeepLinkScheme = " + isDeepLink + " uri = " + uri)
        return isDeepLink
    }

    private fun dispatchDeepLink(context: Context?, uri: Uri?, extras: HashMap<String, Any?>?) {
        uri?.let {
            // With no listener registered the link is not handled, but it is still uploaded on the
            // next line.
            DeepLinkParser.fbListener?.handleFbDeepLink(it, extras)
            DeepLinkUtils.uploadUserDeepLink(it.toString())
        }
    }

    fun setFbDeepLinkListener(fbDeepLinkListener: IFbDeepLinkListener) {
        this.fbListener = fbDeepLinkListener
    }

    fun clearFbDeepLinkListener() {
        this.fbListener = null
    }

    private fun setPendingDeepLink(uri: Uri?, extras: HashMap<String, Any?>?) {
        pendingUri = uri
        pendingParams = extras
    }

    /**
     * Replays at most one deferred link; if no listener is set at this point, the link is still
     * cleared and lost.
     */
    fun consumePendingDeepLink() {
        pendingUri?.let {
            fbListener?.handleFbDeepLink(it, pendingParams)
            pendingUri = null
        }
    }

    fun handleHomeTab(uri: Uri, extras: HashMap<String, Any?>? = null) {
        // anchorTag is only used for the event posted when tabId is "goddess"; a URI without tabId
        // does nothing.
        val tabId = uri.getQueryParameter("tabId")
        val anchorTag = uri.getQueryParameter("anchorTag")
        if (tabId != null) {
            try {
                val activity = getLiveActivity()
                // If the current activity is already the home activity, the tab is switched in
                // place; otherwise home is started with the URI carried in the intent extras.
                if (activity is UserHomeActivity) {
                    activity.onSwitchMainTab(StringPayloadEvent(tabId))
                    if (tabId == "goddess") {
                        LogHelper.logError("DeepLinkParser", "trigger handleHomeMainTab:" + tabId)
                        RxBus.getDefault().post(DeepLinkTabEvent(true, anchorTag))
                    }
                } else {
                    // While the user is on live, the link is deferred for consumePendingDeepLink
                    // instead of leaving the current screen.
                    if (isUserOnLive()) {
                        setPendingDeepLink(uri, extras)
                        return
                    }
                    val intent = Intent()
                    intent.putExtra("deep_link_tag", "facebook")
                    intent.putExtra("facebook_deep_link_tab_uri", uri)
                    // With no current activity, nothing is started and nothing is deferred.
                    activity?.let {
                        UserHomeActivity.startHome(it, intent)
                    }
                }
            } catch (e: Exception) {
                // 跳转失败时忽略
            }
        }
    }

    /**
     * 跳转至充值界面
     */
    fun handleGetCoins(activity: UserHomeActivity?, uri: Uri) {
        runCatching {
            val walletService = ServiceAxis.defaultInstance().getService(WalletApi::class.java)
            // A null activity makes activity!! throw, which runCatching catches and logs, so no
            // screen opens.
            walletService?.toGetCoinsActivity(activity!!, 10)
        }.onFailure { e ->
            LogHelper.logErrorWithoutThrowable("DeepLinkParser", "handleGotoGetCoins e:" + e.stackTrace)
        }
    }

    /**
     * 跳转至个人详情
     */
    fun handlePersonalPage(activity: UserHomeActivity?, uri: Uri, extras: HashMap<String, Any?>?) {
        try {
            val uid = uri.getQueryParameter("uid")
            if (uid != null && activity != null) {
                if (isUserOnLive()) {
                    setPendingDeepLink(uri, extras)
                    return
                }
                val personalPageService = ServiceAxis.defaultInstance().getService(IPersonalPageService::class.java)
                // toLong() throws NumberFormatException for a non-numeric uid, and the catch below
                // logs it.
                personalPageService?.toPersonalPage(activity, uid.toLong())
            }
        } catch (e: Exception) {
            LogHelper.logErrorWithoutThrowable("DeepLinkParser", "handleGotoPersonal e:" + e.stackTrace)
        }
    }

    /**
     * 跳转至IM聊天界面
     */
    fun handleChatPage(activity: UserHomeActivity?, uri: Uri, extras: HashMap<String, Any?>?) {
        try {
            val uid = uri.getQueryParameter("uid")
            if (uid != null && activity != null) {
                if (isUserOnLive()) {
                    setPendingDeepLink(uri, extras)
                    return
                }
                val iimui = ServiceAxis.defaultInstance().getService(IIMUI::class.java)
                // A non-numeric uid throws here before any chat builder is created, and the catch
                // below logs it.
                val chatEntry = iimui?.applyChatActivityBuilder(activity, uid.toLong())
                chatEntry?.startChat()
            }
        } catch (e: Exception) {
            LogHelper.logErrorWithoutThrowable("DeepLinkParser", "handleGotoChatActivity e:" + e.stackTrace)
        }
    }
}
