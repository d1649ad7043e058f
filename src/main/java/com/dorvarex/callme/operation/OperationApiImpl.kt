/*
 * Turns deep-link strings into in-app navigation. route picks a source code from the link's scheme
 * and authority, then handleUriAction dispatches on the path to share, multi-live room, group
 * chat, web view, wallet or personal page services looked up through Axis. Paid room jumps pass
 * through runIfCoinsEnough, which runs them at once or only after a successful recharge. Both web
 * entry points end in startWebView, and the cookie variant opens it only after the cookie is
 * saved.
 */
package com.dorvarex.callme.operation

import com.dorvarex.callme.personal.R
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.login.IUdbCooieService
import com.dorvarex.callme.operation.model.OfficialWebsiteShareLinkExtra
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.share.IShareService
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.guestclient.IGroupChatService
import com.dorvarex.live2.api.IMultiLiveService
import com.google.gson.Gson
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

/**
 * description ： Operation 服务层 api实现
 */
@ServiceRegister(serviceInterface = IOperationApi::class)
class OperationApiImpl : IOperationApi {

    companion object {
        private const val BANNER_HEAD = "banner"
        private const val ANNOUCEMENT_HEAD = "announcement"
        private const val PUSH_HEAD = "push"
        private const val SHARE_HEAD = "share"

        private const val PATH_SHARE_PAGE = "/sharePage"
        private const val PATH_ENTER_MULTI_ROOM = "/enterMultiRoom"
        private const val PATH_MULTI_ROOM_LIST = "/multiRoomList"
        private const val PATH_WEB = "/web"
        private const val PATH_UDB_WEB = "/udbWeb"
        private const val PATH_CHARGE_DIALGOE = "/chargeDialog"
        private const val PATH_CHARGE_PAGE = "/chargePage"
        private const val OPERATION_FROM_WEBSITE = "/fromWebsite"

        /**
         * Source keys handed to the wallet by the charge paths: route's codes 1, 2 and 3 map to 7,
         * 8 and 9, while share links (code 0) map to -1.
         */
        private const val TYPE_PUSH = 7
        private const val TYPE_BANNER = 8
        private const val TYPE_ANNOUCEMENT = 9
    }

    override fun route(link: String?, activity: Activity?) {
        // Both an empty string and the literal text "null" are rejected, so a link that became the
        // text "null" is dropped with a warning.
        if (TextUtils.isEmpty(link) || link == "null") {
            FrameworkLog.logWarning("OperationApi", "link is empty! ")
            return
        }
        val uri: Uri = Uri.parse(link)

        // The first matching branch wins, so if BasicConfig.scheme were also "callme", push and
        // share links would be ignored. A known scheme with an unknown authority does nothing, and
        // any other scheme, including none, opens the whole link as a web page.
        when (uri.scheme) {
            "callme" -> {
                when (uri.authority) {
                    // The third argument is the source code later used for charge keys: 1 push, 2
                    // banner, 3 announcement, 0 share.
                    BANNER_HEAD -> handleUriAction(uri, activity, 2) //banner
                    ANNOUCEMENT_HEAD -> handleUriAction(uri, activity, 3) //公告
                }
            }
            BasicConfig.scheme -> {
                when (uri.authority) {
                    PUSH_HEAD -> handleUriAction(uri, activity, 1) //推送
                    SHARE_HEAD -> handleUriAction(uri, activity, 0) //分享
                }
            }
            else -> startWebView(link!!, activity)  //其他网页
        }
    }

    /**
     * Dispatches on the exact path, and unknown paths do nothing. The try blocks catch any
     * exception: a non-numeric coin or sid makes toLong throw, and the jump is dropped.
     */
    private fun handleUriAction(uri: Uri, activity: Activity?, type: Int) {
        when (uri.path) {
            PATH_SHARE_PAGE -> {  //分享页
                try {
                    shareApp(activity)
                } catch (e: Exception) {
                }
            }
            PATH_ENTER_MULTI_ROOM -> {
                try {
                    // A missing coin counts as a price of 0. The block only runs after
                    // runIfCoinsEnough has confirmed a FragmentActivity, so activity!! cannot
                    // throw here, and a missing sid becomes 0.
                    runIfCoinsEnough(uri.getQueryParameter("coin")?.toLong() ?: 0, activity) {
                        Axis.getService(IMultiLiveService::class.java)?.let {
                            it.enterMultiLiveRoom(activity!!, uri.getQueryParameter("sid")?.toLong() ?: 0L)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            PATH_MULTI_ROOM_LIST -> {
                try {
                    runIfCoinsEnough(uri.getQueryParameter("coin")?.toLong() ?: 0, activity) {
                       // The cast succeeds because runIfCoinsEnough has already required a
                       // FragmentActivity.
                       Axis.getService(IGroupChatService::class.java)?.let {
                           it.toGroupChat(activity as Context)
                       }
                    }
                } catch (e: Exception) {
                }
            }
            PATH_WEB -> {  //web
                val url = uri.getQueryParameter("link")
                FrameworkLog.logWarning("OperationApi", "BANNER_PATH_WEB url:" + url)
                startWebView(url ?: return, activity)
            }
            PATH_UDB_WEB -> { //需要保存udb cookie的web
                val url = uri.getQueryParameter("link") ?: return
                startUdbWebView(url, activity)
            }
            PATH_CHARGE_DIALGOE -> { //充值
                val typeKey: Int = when (type) {
                    1 -> TYPE_PUSH
                    2 -> TYPE_BANNER
                    3 -> TYPE_ANNOUCEMENT
                    else -> -1
                }

                if (activity is FragmentActivity) {
                    Axis.getService(WalletApi::class.java)?.showRechargeCoinsDialog(activity.supportFragmentManager, typeKey, 0, null)
                }
            }
            PATH_CHARGE_PAGE -> {  //跳转到充值页面
                val typeKey: Int = when (type) {
                    1 -> TYPE_PUSH
                    2 -> TYPE_BANNER
                    3 -> TYPE_ANNOUCEMENT
                    else -> -1
                }
                // This uses the same mapping as the dialog branch, but it opens the full charge
                // page and needs a FragmentActivity.
                if (activity is FragmentActivity) {
                    Axis.getService(WalletApi::class.java)?.toGetCoinsActivity(activity, typeKey)
                }
            }
            OPERATION_FROM_WEBSITE -> { //官网分享链接
                val extraJson = uri.getQueryParameter("extra")
                FrameworkLog.logWarning("OperationApi", "PATH_FROM_WEBSITE: extraJson = $extraJson")
                extraJson ?: return
                // Malformed JSON or a null result stops the action here instead of throwing out of
                // route.
                val extra = try { Gson().fromJson(extraJson, OfficialWebsiteShareLinkExtra::class.java) } catch (e: Exception) { null } ?: return
                FrameworkLog.logWarning("OperationApi", "PATH_FROM_WEBSITE: extra = $extra")
                when (extra.toWhere) {
                    "anchorMainPage" -> {
                        FrameworkLog.logWarning("OperationApi", "PATH_FROM_WEBSITE: to anchor main page, uid = ${extra.uid}")
                        // A uid of 0 or below, or a null activity, ends the jump before the
                        // personal page service is looked up.
                        if (extra.uid <= 0 || activity == null)
                            return
                        Axis.getService(IPersonalPageService::class.java)?.let {
                            it.toPersonalPage(
                                activity, extra.uid
                            )
                        }
                    }
                    else -> FrameworkLog.logError("OperationApi", "unknown toWhere param value \"${extra.toWhere}\"")
                }
            }

        }
    }

    /**
     * Runs block at once when the wallet reports enough coins or BasicConfig.devMode is set.
     * Otherwise it shows the recharge dialog with source key 10 and the price as anchorPrice, and
     * runs block only from onPaySuccess, so dismissing or failing drops the jump. Without a
     * FragmentActivity nothing runs.
     */
    private fun runIfCoinsEnough(coins: Long, activity: Activity?, block: () -> Unit) {
        if(activity !is FragmentActivity)
            return
        if (Axis.getService(WalletApi::class.java)?.isCoinsEnough(coins) == true
            || BasicConfig.devMode
        ) {
            block()
        } else {
            Axis.getService(WalletApi::class.java)?.showRechargeCoinsDialog(activity.supportFragmentManager, 10, anchorPrice = coins, coinsChargeListener = object : CoinsChargeListener {
                override fun onPaySuccess() {
                    block()
                }

                override fun onDisMiss() {
                }

                override fun onPayFail(code: Int, failReason: String?) {
                }

            }, coinsDesc = activity.getString(R.string.group_match, coins))
        }
    }

    private fun shareApp(activity: Activity?) {
        if (activity != null) {
            Axis.getService(IShareService::class.java)?.let {
                it.toShareApp(activity)
            }
        }
    }

    /**
     * The web view opens only when saving the cookie for the url returns true. A false result or a
     * missing cookie service just logs the failure.
     */
    override fun startUdbWebView(url: String, activity: Activity?, homeBaseUrl: String?, isJsPay: Boolean?, isWebViewDialog: Boolean) {
        if (activity != null) {
            if (Axis.getService(IUdbCooieService::class.java)?.saveUdbCookieToDomain(url) == true) {
                FrameworkLog.logWarning("OperationApi", "BANNER_PATH_UDB_WEB homeBaseUrl = $homeBaseUrl, url:" + url)
                startWebView(url, activity, homeBaseUrl, isJsPay, isWebViewDialog)
            } else {
                FrameworkLog.logWarning("OperationApi", "startUdbWebView saveUdbCookie fail url:" + url)
            }
        }
    }

    /**
     * Forwards every option unchanged. This is the common end of route's fallback, the web path
     * and startUdbWebView, and it does nothing for a null activity.
     */
    override fun startWebView(url: String, activity: Activity?, homeBaseUrl: String?, isJsPay: Boolean?, isWebViewDialog: Boolean) {
        if (activity != null) {
            Axis.getService(IWebViewService::class.java)?.let {
                it.tojSSupportedWebViewHomePage(activity, url, homeBaseUrl, isJsPay, isWebViewDialog)
            }
        }
    }
}
