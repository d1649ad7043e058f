// Stand-in for the maker's YYPush SDK (not served by any registry).
package com.yy.pushsvc

import android.content.Context
import com.yy.pushsvc.receiver.YYPushKitErrorCodes
import org.json.JSONArray
import java.util.UUID

/**
 * No push server is reached. init() hands out a device token made on this device; bound account
 * and tags are kept; a test (or the app's own long connection) delivers a message with
 * [deliverMessage], a notification tap with [clickNotification] or a new FCM token with
 * [refreshFcmToken], which reach the callback that
 * init() was given, as the SDK's own receiver would.
 */
class YYPush private constructor() {

    interface IYYPushTokenCallback {
        fun onSuccess(deviceToken: String)
        fun onFailed(errCode: YYPushKitErrorCodes)
        fun onUpdateServerUninstallFcmToken(fcmtoken: String)
    }

    private var context: Context? = null
    private var callback: IMsgArriveCallback? = null
    private var tokenCallback: IYYPushTokenCallback? = null
    var token: String? = null
        private set
    var account: String? = null
        private set
    var tags: JSONArray? = null
        private set
    var logDir: String? = null
        private set
    var pushUrlDomain: String? = null
        private set

    fun init(context: Context, tokenCallback: IYYPushTokenCallback?, appId: String?, appKey: String?,
             channel: String?, arriveCallback: IMsgArriveCallback?) {
        this.context = context.applicationContext ?: context
        callback = arriveCallback
        this.tokenCallback = tokenCallback
        val newToken = token ?: UUID.randomUUID().toString().also { token = it }
        tokenCallback?.onSuccess(newToken)
    }

    fun setLogDir(path: String?) {
        logDir = path
    }

    fun setPushUrlDomain(domain: String?) {
        pushUrlDomain = domain
    }

    fun initNotificationImg(smallIcon: Int, largeIcon: Int) {}

    fun setTag(context: Context, tags: JSONArray?, isAppend: Boolean) {
        this.tags = tags
        callback?.onSetTagRes(0, context)
    }

    fun bindAccount(account: String) {
        this.account = account
        context?.let { callback?.onAppBindRes(0, account, it) }
    }

    fun unBindAccount(account: String) {
        if (this.account == account) this.account = null
        context?.let { callback?.onAppUnbindRes(0, account, it) }
    }

    fun uploadFcmUnreadMsgClickEvtToHiido(context: Context, type: Int, pushId: Long) {}

    fun deliverMessage(msgId: Long, body: ByteArray, channelType: String = "YYPUSH") {
        val ctx = context ?: return
        callback?.onPushMessageReceived(msgId, body, channelType, ctx, emptyMap())
    }

    /** Firebase handed the device a new FCM token, which the SDK passes on for uninstall tracking. */
    fun refreshFcmToken(fcmToken: String) {
        tokenCallback?.onUpdateServerUninstallFcmToken(fcmToken)
    }

    fun clickNotification(msgId: Long, payload: ByteArray, channelType: String = "YYPUSH") {
        val ctx = context ?: return
        callback?.onNotificationClicked(msgId, payload, channelType, ctx)
    }

    companion object {
        private val instance = YYPush()

        @JvmStatic
        fun getInstace(): YYPush = instance
    }
}
