/*
 * Receives the push service's callbacks; every callback logs, and only message arrival and
 * notification click do more. An arriving message body is decoded to text and parsed with
 * NavigationIntentParser.parsePushMsg. If that succeeds, the raw text goes to
 * PushNotificationHelper.sendNotification, which parses it again to build the notification. A
 * click takes a separate path: launchAppFromPush re-parses the clicked payload, adds the channel
 * type to it and starts the app's launcher activity. No state is kept between calls.
 */
package com.dorvarex.callme.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.pushsvc.IMsgArriveCallback
import org.json.JSONArray
import org.json.JSONObject

class PushMsgArriveCallback : IMsgArriveCallback {
    override fun onTokenReceived(type: String, token: ByteArray, isThirdPartyToken: Boolean, ctx: Context) {
        LogHelper.logError(TAG, "onTokenReceived()" + type + " " + String(token))
    }

    override fun onPushMessageReceived(msgId: Long, msgBody: ByteArray, channelType: String, ctx: Context, msgData: Map<String, String>) {
        val payload = String(msgBody)
        LogHelper.logError(TAG, "onPushMessageReceived:" + payload + ",msgId:" + msgId + ",channelType:" + channelType)
        // An empty body is only logged, and a body that parseMsg cannot read (null result) posts
        // nothing.
        if (payload.isNotEmpty()) {
            val notifyInfo = NavigationIntentParser.parsePushMsg(payload)
            if (notifyInfo != null) {
                // The parsed pushId becomes the notification id, and the unparsed payload string
                // is passed on.
                PushNotificationHelper.sendNotification(notifyInfo.pushId.toLong(), payload)
            }
        }
    }

    override fun onAppBindRes(resCode: Int, account: String, ctx: Context) {
        LogHelper.logError(TAG, "onAppBindRes()" + resCode + " account " + account)
    }

    override fun onAppUnbindRes(resCode: Int, account: String, ctx: Context) {
        LogHelper.logError(TAG, "onAppUnbindRes()" + resCode + " account " + account)
    }

    override fun onNotificationArrived(msgID: Long, payload: ByteArray, channelType: String, ctx: Context) {
        LogHelper.logError(TAG, "onNotificationArrived msgID = " + msgID + " " + String(payload) + " channelType: " + channelType)
    }

    override fun onNotificationClicked(msgID: Long, payload: ByteArray, channelType: String, ctx: Context) {
        LogHelper.logError(TAG, "onNotificationClicked msgID = " + msgID + " " + String(payload) + " channeltype: " + channelType)
        // Clicking is the only callback besides message arrival that acts on the payload rather
        // than just logging it.
        launchAppFromPush(channelType, msgID, payload, ctx)
    }

    override fun onSetTagRes(resCode: Int, ctx: Context) {
        LogHelper.logError(TAG, "onSetTagRes()" + resCode)
    }

    override fun onDelTagRes(resCode: Int, ctx: Context) {
        LogHelper.logError(TAG, "onDelTagRes()" + resCode)
    }

    override fun onPushUnreadMsgReceived(context: Context, channelType: String, msgJsonArray: JSONArray) {
        LogHelper.logError(TAG, "onPushUnreadMsgReceived() channelType = $channelType,msgJsonArray = $msgJsonArray")
    }

    override fun onPushMsgIntercept(
        l: Long,
        bytes: ByteArray,
        s: String,
        i: Int,
        context: Context
    ) {
        LogHelper.logError(TAG, "onPushMsgIntercept() ")
    }

    /**
     * Does nothing beyond logging when the payload does not parse, and nothing at all when the
     * package has no launcher intent. The payload is re-parsed here only as a validity gate; the
     * intent carries the JSON text rather than the parsed object.
     */
    private fun launchAppFromPush(channelType: String, msgId: Long, bArr: ByteArray, context: Context) {
        val payload = String(bArr)
        val info = NavigationIntentParser.parsePushMsg(payload)
        if (info == null) {
            LogHelper.logWithoutThrowable(TAG, "info = null")
            return
        }
        LogHelper.logWithoutThrowable(TAG, "pushId:" + info.pushId)

        val appContext = BasicConfig.requireAppContext()
        val launchIntent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_DEFAULT)
            launchIntent.action = Intent.ACTION_VIEW
            // Marks the launch so the receiving activity can tell it came from this path,
            // alongside the VIEW action and DEFAULT category.
            launchIntent.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true)

            // Example: payload {"a":1} on channel "x" is sent as {"a":1,"channelType":"x"}. If the
            // payload is not a JSON object, the exception is swallowed and the activity still
            // starts without a payload extra.
            try {
                val payloadJson = JSONObject(payload)
                payloadJson.put("channelType", channelType)
                LogHelper.logWithoutThrowable(TAG, "payload:$payloadJson")
                launchIntent.putExtra("payload", payloadJson.toString())
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // With CLEAR_TOP plus SINGLE_TOP, an existing launcher instance in the task has the
            // activities above it removed and receives this intent through onNewIntent instead of
            // being recreated.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Starting an activity from a non-Activity context such as the application
            // context needs FLAG_ACTIVITY_NEW_TASK.
            if (appContext !is Activity) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            appContext.startActivity(launchIntent)
        }
    }

    companion object {
        private const val TAG = "PushMsgArriveCallback"
    }
}
