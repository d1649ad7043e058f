/*
 * Sets up the Hiido statistics SDK once per process and exposes its handles and app key to the
 * service layer. initHiido builds options and init params and hands them to the IHiidoService. It
 * then registers activity monitoring, requests the hdid with a receiver that caches it in
 * CommonPref, and installs a delegate that adds extra params to every act. Last, it applies host
 * overrides stored in multi-process preferences. initSdk can reassign appKey, so the key returned
 * afterwards is its value after init.
 */
package com.dorvarex.callme.hiido.init

import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.hiido.AdditionParams
import com.dorvarex.callme.hiido.HiidoTestEnv
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.OnStatisListener
import com.yy.hiidostatis.defs.StatisAPI
import com.yy.hiidostatis.defs.listener.ActAdditionListener
import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate
import com.yy.hiidostatis.defs.obj.Act
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.hiido.api.HiidoInitParams
import tv.athena.hiido.api.IHiidoService
import tv.athena.klog.api.KLog
import tv.athena.util.ChannelUtil
import tv.athena.util.FP
import tv.athena.util.RuntimeInfo
import tv.athena.util.StringUtil
import tv.athena.util.pref.CommonPref

internal class HiidoManagerImpl private constructor() : IHiidoMgr {
    /**
     * Persists the received hdid under the key that HiidoServiceImpl.hdid reads as its cache.
     */
    private object HdidListener : HiidoSDK.HdidReceiver {
        override fun onHdidReceived(hdid: String) {
            CommonPref.instance()!!.putString(
                "HIIDO_HDID_PREF_KEY",
                hdid
            )
        }
    }

    private var appKey = "YOUR_HIIDO_APP_KEY"

    companion object {
        private var TAG = "HiidoManager"

        @Volatile
        private var instance: IHiidoMgr? = null

        fun getInstance(): IHiidoMgr {
            if (instance == null) {
                synchronized(HiidoManagerImpl::class.java) {
                    if (instance == null) {
                        instance =
                            HiidoManagerImpl()
                    }
                }
            }
            return instance!!
        }

        private var testServerUrl = "http://datatest.hiido.com/c.gif"

        private var businessType = 110
    }

    private object UidProvider : OnStatisListener {
        /**
         * Read on every call, so each report carries whatever uid AccountProvider holds at that
         * moment.
         */
        override fun getCurrentUid(): Long {
            return AccountProvider.uid
        }
    }

    override fun initHiido(context: Context) {
        // initSdk catches every Throwable itself, so the later registration steps still run when
        // SDK init fails.
        initSdk(context, UidProvider, null, ChannelUtil.getChannel(context), false)
        HiidoSDK.instance().registerActivityLifecycleMonitor(context)
        HiidoSDK.instance().getHdid(context, HdidListener)
        HiidoSDK.instance().setAdditionParamsDelegate(AdditionParamsProvider)
        updateHiidoHostIps()
    }

    /**
     * Subclassing TypeToken keeps the List<String> element type, which erasure would otherwise
     * drop, so Gson can build the list.
     */
    class StringListTypeToken:
        TypeToken<List<String>>()

    private fun updateHiidoHostIps() {
        val url = MultiProcessSharedPref.getInstance().getString("app_config_url", "")
        val hiidoIps = MultiProcessSharedPref.getInstance().getString("hiido_ips", "")
        /**
         * Both the config URL and the ip list must be non-empty. For example, hiido_ips of
         * ["h1","h2"] yields two hosts, while malformed JSON throws, is logged, and leaves the
         * hosts unchanged.
         */
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(hiidoIps)) {
            try {
                val beanType = StringListTypeToken().type
                val hosts = Gson().fromJson<List<String>>(hiidoIps, beanType)
                HiidoSDK.setHiidoHost(url, hosts)
            } catch (e: Exception) {
                LogHelper.logWarning(
                    TAG,
                    "updateHiidoHostIps error = " + e.message
                )
            }

        }
    }

    override fun getHiidoAppKey(): String {
        return appKey
    }

    override fun getHiidoSDK(): HiidoSDK? {
        return HiidoSDK.instance()
    }

    override fun getStatisAPI(): StatisAPI? {
        return null
    }

    private fun initSdk(
        context: Context,
        onStatisListener: OnStatisListener?,
        actAdditionListener: ActAdditionListener?,
        channel: String?,
        debug: Boolean
    ) {
        try {
            val option = HiidoSDK.Options()
            // initHiido passes debug as false, so the crash monitor stays off on that path.
            option.isOpenCrashMonitor = debug
            option.businessType = businessType

            var hiidoServer: String? = null
            // A test server is chosen only in debuggable builds with the test env open, and a
            // non-empty test ip replaces the default test URL.
            if (RuntimeInfo.sIsDebuggable) {
                val isTestEnvOpen = HiidoTestEnv.isTestEnvOpen(context)
                if (isTestEnvOpen) {
                    appKey = "YOUR_HIIDO_APP_KEY"
                    hiidoServer =
                        testServerUrl
                    val ip = HiidoTestEnv.getTestIp(context)
                    if (!TextUtils.isEmpty(ip)) {
                        hiidoServer = ip
                    }
                } else {
                    appKey = "YOUR_HIIDO_APP_KEY"
                }
            }
            // When a test server is set, the send threshold drops to zero and the options also
            // point at that server.
            if (!FP.empty(hiidoServer)) {
                option.behaviorSendThreshold = 0
                option.testServer = hiidoServer
            }
            val base = StringUtil.getVersion(context)
            // For example, package com.example.app with version name 1.2.3 gives
            // com.example.app_1.2.3.
            val version = context.packageName + "_" + base.getVersionName()
            LogHelper.logWarning(TAG, "hostHiido version:$version")
            val params = HiidoInitParams()
            params.setVersion(version)
            params.setAppKey(appKey)
            // The same key serves as both the app key and the app id.
            params.setAppId(appKey)
            params.setChannel(if (FP.empty(channel)) ChannelUtil.getChannel(context) else channel)
            params.setTestServer(hiidoServer)
            if (onStatisListener != null) {
                params.setOnStatisListener(onStatisListener)
            }
            if (actAdditionListener != null) {
                params.setActAdditionListener(actAdditionListener)
            }
            // The !! throws if no IHiidoService is registered; the catch below logs it and the
            // init is skipped.
            ServiceAxis.getService(IHiidoService::class.java)!!.init(context, params, option)
        } catch (t: Throwable) {
            KLog.e(TAG, t.message + t)
        }

    }

    private object AdditionParamsProvider : HiidoSdkAdditionDelegate {
        /**
         * The act, even a null one, is ignored: every act gets the same map from AdditionParams.
         */
        override fun getAdditionParams(act: Act?): Map<String, String> {
            return AdditionParams.getParams()
        }
    }
}
