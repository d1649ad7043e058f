// Stand-in for the maker's YYPush SDK (not served by any registry).
package com.yy.pushsvc

import android.content.Context
import org.json.JSONArray

interface IMsgArriveCallback {
    fun onTokenReceived(type: String, token: ByteArray, isThirdPartyToken: Boolean, ctx: Context)
    fun onPushMessageReceived(msgId: Long, msgBody: ByteArray, channelType: String, ctx: Context, msgData: Map<String, String>)
    fun onAppBindRes(resCode: Int, account: String, ctx: Context)
    fun onAppUnbindRes(resCode: Int, account: String, ctx: Context)
    fun onNotificationArrived(msgID: Long, payload: ByteArray, channelType: String, ctx: Context)
    fun onNotificationClicked(msgID: Long, payload: ByteArray, channelType: String, ctx: Context)
    fun onSetTagRes(resCode: Int, ctx: Context)
    fun onDelTagRes(resCode: Int, ctx: Context)
    fun onPushUnreadMsgReceived(context: Context, channelType: String, msgJsonArray: JSONArray)
    fun onPushMsgIntercept(l: Long, bytes: ByteArray, s: String, i: Int, context: Context)
}
