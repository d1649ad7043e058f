/*
 * The launch activity waits for the READ_PHONE_STATE request to finish, sends the SIM country code
 * whether it was granted or denied, and then runs the startup sequence. That sequence logs the
 * state and starts the Google deeplink when config is not ready. It drops a launch that only
 * brought an existing task to the front, then does a guest login when no session exists. Last, it
 * opens the user home with a URL read from shared preferences and finishes. Because all of this
 * runs inside the permission callback, nothing proceeds until the user answers the request.
 */
package com.dorvarex.callme.splash

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.service.MessageSender
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.IHostClientService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dralavio.ypermission.PermissionManager
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis

class SplashActivity : BaseActivity() {

    companion object {}

    override fun requiresLogin(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch event is reported only with logging enabled, and the !! throws if no reporter
        // service is registered.
        if (BasicConfig.instance.isLoggingEnabled) {
            ServiceAxis.getAxis(IEventReporter::class.java)!!
                .reportEvent("30342", "0002", null)
        }
        // Both permission outcomes invoke this block, so denying the permission does not stop
        // startup.
        requestPhonePermission {
            FrameworkLog.logWarning(
                "SplashActivity",
                "SplashActivity oncreate isTaskRoot = " + isTaskRoot +
                        ',' + "autoLogin = " + AccountProvider.lastLoginAccount.isAutoLogin +
                        ',' + "isLogin = " + AccountProvider.isLogin +
                        "timeStamp = " + System.currentTimeMillis() + '，' + "data = " + intent.data?.toString()
            )

            launchGoogleDeeplink()

            // A splash that is not the task root sits on top of an already running task.
            if (!isTaskRoot) {
                val payload = intent?.extras?.getString("payload")
                val data: Uri? = intent?.data
                // For example, flags with FLAG_ACTIVITY_BROUGHT_TO_FRONT set, a missing or empty
                // "payload" extra and a null data URI make this true, so the activity finishes
                // without logging in or navigating.
                val isInvalidIntent = ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                        && (TextUtils.isEmpty(payload) && data == null))
                if (isInvalidIntent) {
                    FrameworkLog.logWithoutThrowable(
                        "SplashActivity",
                        " finish  SplashActivity, it is brought to front !!!!! "
                    )
                    finish()
                    // The labelled return leaves only the lambda, skipping the guest login,
                    // navigateToHome and the later finish.
                    return@requestPhonePermission
                }
                guestLoginIfNeeded()
            }else{
                guestLoginIfNeeded()
            }

            navigateToHome(intent)
            // Finishing after the handoff keeps the splash out of the back stack.
            finish()

        }
    }

    private fun requestPhonePermission(function: () -> Unit) {
        val neededPermissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
        // No optional permissions are requested; only READ_PHONE_STATE is asked for.
        val optionalPermissions = arrayOf<String>()
        PermissionManager.requestPermissions(this, neededPermissions, optionalPermissions,
            object : PermissionManager.PermissionCallback() {

                override fun onPermissionGranted() {
                    FrameworkLog.logWarning("SplashActivity", "onPermissionGranted")
                    //传递sim卡国家码
                    MessageSender.sendSimCountryCode(IpCountryCodeUtil.getSimCountryCode())
                    function.invoke()
                }

                override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                    super.onPermissionDenied(noPermissionsList)
                    FrameworkLog.logWarning("SplashActivity", "onPermissionDenied")
                    //传递sim卡国家码
                    MessageSender.sendSimCountryCode(IpCountryCodeUtil.getSimCountryCode())
                    function.invoke()
                }
            })
    }

    private fun guestLoginIfNeeded() {
        // An existing session, or a last account flagged for auto-login, skips the guest flow.
        if (AccountProvider.isLogin || AccountProvider.lastLoginAccount.isAutoLogin)
            return
        //对非登录状态直接进行游客登录
        queryGuestBindOrLogin()
    }

    private fun queryGuestBindOrLogin() {
        val service = ServiceAxis.getAxis(ILoginService::class.java)
        // The launch intent is passed along, and a missing service means no guest login is
        // attempted.
        service?.guestQueryBindOrToLoginHiido(intent)
    }

    private fun launchGoogleDeeplink() {
        // The deeplink is started only while config is not yet ready.
        if(BasicConfig.instance.isReady) {
            return
        }
        val service = ServiceAxis.getAxis(IHostClientService::class.java)
        service?.startGoogleDeeplink()
    }

    private fun navigateToHome(intent: Intent) {
        var webUrl = ""
        // home_tab holds a JSON object keyed by package name. If it is {"<packageName>":"url"},
        // webUrl becomes "url". An empty preference, a non-object value or a missing key leaves
        // webUrl as "".
        val homeTab = MultiProcessSharedPref.getInstance().getString("home_tab", "")
        if (!TextUtils.isEmpty(homeTab)) {
            val jsonParser = JsonParser()
            val jsonElement = jsonParser.parse(homeTab)
            if (jsonElement is JsonObject) {
                val tabKey = packageName
                if (jsonElement.has(tabKey)) {
                    webUrl = jsonElement.get(tabKey).asString
                }
            }
        }
        val service = ServiceAxis.getAxis(IHostClientService::class.java)
        // If the host client service is absent, no navigation happens, but onCreate still finishes
        // the activity.
        service?.toUserHome(this, intent, webUrl)
    }
}
