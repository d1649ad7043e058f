// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.api

import android.content.Context
import android.util.Log
import com.yy.hiidostatis.defs.StatisAPI
import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate
import java.util.UUID

/**
 * Sends nothing: each report is logged and kept in [reports] (the last 200), so the app's calls
 * can be seen. The hdid is a random id made once per install and kept in the app's preferences.
 */
class HiidoSDK private constructor() {

    class Options {
        var isOpenCrashMonitor = false
        var businessType = 0
        var behaviorSendThreshold = 10
        var testServer: String? = null
    }

    interface HdidReceiver {
        fun onHdidReceived(hdid: String)
    }

    val reports = ArrayList<String>()
    var additionParamsDelegate: HiidoSdkAdditionDelegate? = null
        private set
    var loginUid = 0L
        private set

    private fun record(line: String) {
        Log.d("HiidoSDK", line)
        synchronized(reports) {
            reports.add(line)
            if (reports.size > 200) reports.removeAt(0)
        }
    }

    fun getHdid(context: Context): String {
        val sp = context.getSharedPreferences("hiido_stand_in", Context.MODE_PRIVATE)
        var hdid = sp.getString("hdid", null)
        if (hdid.isNullOrEmpty()) {
            hdid = UUID.randomUUID().toString().replace("-", "")
            sp.edit().putString("hdid", hdid).apply()
        }
        return hdid
    }

    fun getHdid(context: Context, receiver: HdidReceiver) {
        receiver.onHdidReceived(getHdid(context))
    }

    fun getMac(context: Context): String = ""

    fun registerActivityLifecycleMonitor(context: Context) {}

    fun setAdditionParamsDelegate(delegate: HiidoSdkAdditionDelegate?) {
        additionParamsDelegate = delegate
    }

    fun createNewStatisApi(): StatisAPI = StatisAPI()

    fun reportLogin(uid: Long) {
        loginUid = uid
        record("login uid=$uid")
    }

    fun reportPushToken(token: String?) = record("pushToken $token")

    fun reportTimesEvent(uid: Long, event: String?, label: String?, property: com.yy.hiidostatis.defs.obj.Property?) =
        record("event uid=$uid id=$event label=$label $property")

    fun reportReturnCode(scode: Int, uri: String?, timeConsumption: Long, code: String?) =
        record("returnCode $scode $uri $timeConsumption $code")

    fun reportReturnCode(scode: Int, uri: String?, timeConsumption: Long, code: String?, extra: Map<String, *>?) =
        record("returnCode $scode $uri $timeConsumption $code $extra")

    fun reportCount(scode: Int, uri: String?, countName: String?, count: Long) =
        record("count $scode $uri $countName $count")

    fun reportCount(scode: Int, uri: String?, countName: String?, count: Long, times: Int) =
        record("count $scode $uri $countName $count x$times")

    fun reportStatisticContent(act: String?, content: StatisContent?) = record("content $act $content")

    companion object {
        private val sdk = HiidoSDK()

        @JvmStatic
        fun instance(): HiidoSDK = sdk

        var hiidoHosts: List<String> = emptyList()
            private set

        @JvmStatic
        fun setHiidoHost(url: String?, hosts: List<String>?) {
            hiidoHosts = hosts ?: emptyList()
        }
    }
}
