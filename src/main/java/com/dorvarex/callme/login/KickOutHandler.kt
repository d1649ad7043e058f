package com.dorvarex.callme.login

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import io.reactivex.functions.Consumer
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.util.AppInfo

object KickOutHandler {
    private const val TAG = "LoginMessageCenter"
    /**
     * 被踢下线相关的消息管理
     */
    @SuppressLint("CheckResult")
    fun observeKickOut(context: Context) {
        // The subscription is never kept, hence the CheckResult suppression. It cannot be disposed
        // from here.
        RxBus.getDefault().observe(KickOutEvent::class.java)
            .subscribe(KickOutSubscriber(context))
    }

    /**
     * 处理被踢下线的回调消息
     */
    private fun handleKickOut(context: Context, tips: String) {
        showKickOutAndLogin(context, tips)
    }

    private fun showKickOutAndLogin(context: Context, tips: String) {
        var kickTips: String = tips
        if (TextUtils.isEmpty(kickTips)) {
            kickTips = context.getString(LoginResource.string.login_kick_out_tip)
        }
        tv.athena.util.toast.ToastUtil.show(kickTips)
        // Full login opens, with from = 2 and the task cleared, only when logging is enabled and
        // this is not the Pandora app. Otherwise SMS login opens with the application context.
        if (BasicConfig.isLoggingEnabled && !BasicConfig.isPandoraApp) {
            tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)?.toClientLoginActivity(context, null, 2, true)
        } else {
            tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)?.toSmsLoginActivity(AppInfo.getAppContext())
        }
    }

    private class KickOutSubscriber(private val context: Context) : Consumer<Any> {
        override fun accept(o: Any) {
            // The cast assumes every item is a KickOutEvent. Any other type throws ClassCastException.
            onKickOutEvent(o as KickOutEvent)
        }

        /**
         * 被踢下线
         */
        internal fun onKickOutEvent(event: KickOutEvent) {
            FrameworkLog.logError(TAG, "Receive the kick out event")
            // An empty tip is passed, so the localized login_kick_out_tip text is always the one
            // shown.
            handleKickOut(context, "")
        }
    }
}
