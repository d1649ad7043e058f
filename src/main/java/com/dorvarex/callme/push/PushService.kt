/*
 * Wires the app to the YYPush SDK and Firebase: init registers this object, requests a Firebase
 * instance id, configures the push SDK and starts it with a token callback. Unicast events
 * reaching registerUnicast carry JSON whose pushId feeds sendNotification. That method drops the
 * one id stored by setNotificationBlack before delegating to PushNotificationHelper. Account
 * binding and click reporting pass the uid or push id to the SDK.
 */
package com.dorvarex.callme.push

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.dorvarex.callme.IAppFlyerService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.AppUtils2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.pb.nano.Broadcast
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy
import com.yy.pushsvc.YYPush
import com.yy.pushsvc.receiver.YYPushKitErrorCodes
import com.yy.pushsvc.simplify.AppPushInfo
import org.json.JSONArray
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.DeviceUtils
import tv.athena.util.LocaleUtil

@ServiceRegister(serviceInterface = IPushService::class)
class PushService : IPushService {

    companion object

    /**
     * Sends channel, OS version, device model and country as push tags; it runs only after a token
     * arrives, and any failure is logged at debug level without rethrowing.
     */
    private fun uploadTags(context: Context)  {
        try {
            val customTag = JSONArray()

            val channelId = AppUtils2.getChannel(context)
            customTag.put(channelId)
            customTag.put("sysVer-${DeviceUtils.getOsVersion()}")
            customTag.put("model-${DeviceUtils.getMachine()}")
            customTag.put("area-${LocaleUtil.getCountryCode()}")
            YYPush.getInstace().setTag(context, customTag, false)
        } catch (e: Exception) {
            LogHelper.logDebug("CallMePushService", "", e)
        }
    }

    /**
     * Only the latest id passed to setNotificationBlack is kept; it is 0 until then, so a push id
     * of 0 is also suppressed.
     */
    private var notificationBlackId: Long = 0L

    override fun init(context: Context) {
        ComponentRegistry.register(this)
        val firebaseInstantId = FirebaseInstanceId.getInstance()
        // The result is only logged by InstanceIdCompleteListener; nothing here waits on it.
        firebaseInstantId.instanceId
            .addOnCompleteListener(InstanceIdCompleteListener)

        //定向推送环境调整
        if (BasicConfig.isDebuggable) {
            // Debug builds only: the test-environment ip comes from shared prefs with a fixed
            // default, and SDK logs go to external storage under the package name.
            val ip = MultiProcessSharedPref.getInstance().getString("push_test_env_ip", "203.0.113.10")
            AppPushInfo.setPushTestEnvIp(ip)
            val path = Environment.getExternalStorageDirectory().absolutePath + "/YYPushService/" + context.packageName
            YYPush.getInstace().run { setLogDir(path) }
        }

        // 初始化开关
        val channel = AppUtils2.getChannel(context)

        // 是否需要集成小米
        AppPushInfo.setUseXiaomi(true)
        // 是否需要集成华为
        AppPushInfo.setUseHuawei(true)
        // An empty stored value skips setPushUrlDomain entirely.
        var pushHost = MultiProcessSharedPref.getInstance().getString("push_url", "")
        LogHelper.logWarning("CallMePushService", "pushHost = $pushHost")
        if (!TextUtils.isEmpty(pushHost)) {
            //openpush 域名
            YYPush.getInstace().setPushUrlDomain(pushHost)
        }
        YYPush.getInstace().initNotificationImg(R.drawable.ic_push, R.drawable.ic_push)
        YYPush.getInstace().init(
            context,
            object : YYPush.IYYPushTokenCallback {
                override fun onSuccess(deviceToken: String) {
                    // Tags are uploaded only once a token exists, and the token is reported to
                    // HiidoSDK on each success.
                    uploadTags(context)
                    HiidoSDK.instance().reportPushToken(deviceToken);
                    LogHelper.logError("CallMePushService", "deviceToken:$deviceToken")
                }

                override fun onFailed(errCode: YYPushKitErrorCodes) {

                }

                override fun onUpdateServerUninstallFcmToken(fcmtoken: String) {
                    // Forwarded only if an IAppFlyerService is registered; otherwise the token is
                    // dropped.
                    ServiceAxis.getService(IAppFlyerService::class.java)?.updateServerUninstallToken(fcmtoken)
                }
            }, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", channel, PushMsgArriveCallback()
        )
        LogHelper.logError("CallMePushService", "push start,hdid:${DeviceProxy.getHdid(context)}")
    }

    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        // Only events whose serviceName and funcName match these two strings are handled; all others are
        // ignored.
        if (event.serviceName == "svc_callme_cast" && event.funcName == "unicast_push") {
            // Decodes the protobuf body; its content string is the JSON payload, passed on
            // unchanged.
            val message = Broadcast.BroadcastMessage.parseFrom(event.data)
            val contenString = message.content

            LogHelper.logError("CallMePushService", "ServiceUnicastEvent,data:$contenString")

            val rootElement = JsonParser().parse(contenString)
            rootElement.let {
                if (it is JsonObject) {
                    // Non-object JSON is ignored; an object must carry a numeric pushId, or asLong
                    // on the missing element throws.
                    val pushIdElement = it.get("pushId")
                    // Goes through sendNotification, so the notificationBlackId check
                    // applies to this path too.
                    sendNotification(pushIdElement.asLong, contenString)
                }
            }
        }
    }

    override fun bindAccount(uid: Long) {
        LogHelper.logError("CallMePushService", "udbLogin, bindAccount: $uid")
        // The SDK receives the uid as its decimal string.
        YYPush.getInstace().bindAccount(uid.toString())
    }

    override fun unbindAccount(uid: Long) {
        LogHelper.logError("CallMePushService", "udbLogin, unbindAccount: $uid")
        YYPush.getInstace().unBindAccount(uid.toString())
    }

    override fun sendNotification(pushId: Long, payload: String?) {
        // Example: after setNotificationBlack(42), a later push 42 is dropped while 43 still
        // shows.
        if(pushId == notificationBlackId){
            return
        }
        PushNotificationHelper.sendNotification(pushId, payload)
    }

    override fun setNotificationBlack(pushId: Long) {
        notificationBlackId = pushId
        // Also removes a notification already shown, whose id is the push id truncated to Int.
        val mgr = NotificationManagerCompat.from(BasicConfig.getAppContext())
        mgr.cancel(pushId.toInt())
    }

    override fun reportNotificationClick(context: Context, pushId: Long) {
        YYPush.getInstace().uploadFcmUnreadMsgClickEvtToHiido(context, 0, pushId)
    }

}
