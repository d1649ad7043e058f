/*
 * Runs the one-time startup of the app process: logging is set up in every process, and only the
 * main process goes on to set up networking, the HTTP cache, crash guarding and the services
 * looked up through ServiceAxis. The entry point init stores the application context in a shared
 * lateinit field that every later step reads, so init must run before any other member, including
 * isHttpTestEnvOpen. Most steps run in a fixed order on the calling thread. One batch is handed to
 * a background task, and the live platform init is posted to the main thread, so both can finish
 * after init returns. getAppId and isHttpTestEnvOpen choose the test or production app id from a
 * laboratory switch that only debug builds consult.
 */
package com.dorvarex.callme.initialization

import android.app.Application
import android.content.Context
import android.net.http.HttpResponseCache
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.headers.ServiceConfig
import com.selnovel.service.headers.ServiceHeaders
import com.dorvarex.callme.EventWhitelist
import com.dorvarex.callme.IABTestService
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import com.dorvarex.callme.commonresource.util.ObjectBoxManager
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.cronet2.CronetManager
import com.dorvarex.callme.framework.dns.GslbDnsResolver
import com.dorvarex.callme.framework.dns.HostPreLookup
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.push.IPushService
import com.dorvarex.callme.update.IUpdateService
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.utils.KLogDelegate
import com.dorvarex.callme.webview.api.IWebViewService
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live2.api.IMultiLiveService
import com.dralavo.imgselector.ImageSelector
import com.im.api.IIM
import com.yy.mobile.framework.revenuesdk.baseapi.log.IRLogDelegate
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.ServiceAxis
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.RequestFactory
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.klog.api.LogLevel
import tv.athena.live.api.ChannelSDKConfig
import tv.athena.live.api.ILivePlatformService
import tv.athena.live.api.LivePlatformConfig
import tv.athena.live.api.MediaSDKConfig
import tv.athena.util.AppInfo
import tv.athena.util.log.LogProxy
import tv.athena.util.log.UILog
import tv.athena.util.taskexecutor.TaskExecutor2

object AppInitializer {
    private lateinit var appContext: Context
    /**
     * Guards against a second run: getAndSet flips the flag atomically, so repeated or concurrent
     * init calls return at once after the first one.
     */
    private val initialized = AtomicBoolean(false)

    fun init(context: Context) {
        // The flag is set before any work is done, so if a later step throws, another init call
        // will not retry.
        if (initialized.getAndSet(true)) return
        // The application context is stored rather than the one passed in, so this singleton does
        // not keep a short-lived context such as an Activity.
        val app = context.applicationContext
        this.appContext = app

        // Logging is set up first and in every process, unlike the SDK setup below.
        initLogger()
        initLogService()
        if (AppInfo.isMainProcess) {
            initAthenaSdks()
        }
    }

    private fun initAthenaSdks() {
        // Host pre-lookup and the HTTP cache are set up ahead of the Cronet and HTTP service
        // configuration further down.
        HostPreLookup.instance.init(this.appContext)
        initHttpCache()
        //初始化cronet
        CronetManager.instance.init(this.appContext)
        LooperCrashGuard.install()
        // Framework configuration comes before the HTTP service, auth and login steps, which run
        // in this order on the calling thread.
        initFrameworkModules()
        initHttpService()
        initAthenaService()
        initHiido()
        initPush()
        initAuth()
        initLogin()
        //在后台线程初始化其余服务
        TaskExecutor2 {
            initIm()
            initLivePlatform()
            initLiveGlobal()
            initAbTest()
            initFeedback()
            initGift()
            ImageSelector.init(this.appContext)
        }.runOn(TaskExecutor2.BACKGROUND).execute()
        // These steps continue on the calling thread without waiting for the background batch.
        initResourceUtil()
        initUpdate()
        GlobalMessageCenter.instance.init()
        GlobalUnicastReplayCenter.instance.init()
        AnchorStatusChangeMessageCenter.instance.init()
        // A missing service is skipped silently here, as with every other ServiceAxis lookup in
        // this object.
        ServiceAxis.getService(IWebViewService::class.java)?.init(this.appContext)
        initTranslate()
    }

    private fun initAuth() {
        // Auth is configured only when both the service and its config exist. Each setter result
        // is null-checked, so a null return ends the chain before apply is reached.
        ServiceAxis.getService(IAuthService::class.java)?.config()?.let { config ->
            config.setAppId(getAppId().toString())
                ?.setEnableRisk(true)
                ?.setSdkAccomplish(true)
                ?.setOverseas(true)
                ?.enableAntiBiz("YOUR_ANTI_BIZ_ID")
                ?.apply()
        }
    }

    private fun initFrameworkModules() {
        FirebaseConfigInitializer.initialize()
        AppConfigInitializer.initialize(appContext)
    }

    private fun initUpdate() {
        // Test mode follows the debug flag and is set before init is called.
        ServiceAxis.getService(IUpdateService::class.java)?.apply {
            setTest(AppInfo.isDebug)
            init()
        }
    }

    private fun initHttpCache() {
        val app = appContext.applicationContext
        val cacheDir = app.cacheDir
        // Installs a cache of 1024 * 1024 * 32 = 33,554,432 bytes (32 MiB) in an http folder under
        // the app cache directory.
        HttpResponseCache.install(File(cacheDir, "http"), 1024 * 1024 * 32L)
    }

    private fun initLogger() {
        val basicConfig = BasicConfig.instance
        // The context is given to BasicConfig before the root and log directories are initialized.
        basicConfig.setAppContext(appContext)
        basicConfig.initRootDir(appContext, "callme")
        basicConfig.initLogDir(appContext, "callme/logs")

        BasicConfig.debugMode = AppInfo.isDebug
        // The build: the user app, or the anchor app when the setting callme.build says "anchor".
        BasicConfig.loggingEnabled = System.getProperty("callme.build") != "anchor"
    }

    private fun initResourceUtil() {
        ObjectBoxManager.init(appContext)
    }

    private fun initFeedback() {
        ServiceAxis.getService(IFeedbackLogService::class.java)?.init()
    }

    private fun initGift() {
        // This already runs on the background thread, and initRevenueSdk completes before the
        // nested task starts. That task preloads gifts and registers the currency listener on a
        // further background thread.
        ServiceAxis.getService(IGiftService::class.java)?.initRevenueSdk(appContext)
        TaskExecutor2 {
            ServiceAxis.getService(IGiftService::class.java)?.preLoadAllGift()
            ServiceAxis.getService(WalletApi::class.java)?.initCurrencyChargeListener()
        }.runOn(TaskExecutor2.BACKGROUND).execute()
    }

    private fun initLogin() {
        ServiceAxis.getService(ILoginService::class.java)?.init(getAppId())
        // The cast relies on the stored applicationContext being an Application; if it is not, a
        // ClassCastException is thrown.
        ServiceAxis.getService(ILoginService::class.java)?.registerMessage(appContext as Application)
    }

    private fun initAthenaService() {
        // The service headers receive the same app id and test-environment flag that the login and
        // IM setup use.
        ServiceConfig.init(getAppId(), isHttpTestEnvOpen())
    }

    private fun initLogDelegates() {
        // Routes each LogProxy UILog call to the KLog method of the same level with the same tag
        // and arguments. The lambda overloads pass the message supplier through without evaluating
        // it.
        LogProxy.setDelegate(object : UILog {
            override fun v(tag: String, msg: () -> Any?) {
                KLog.v(tag, msg)
            }

            override fun v(tag: String, format: String, vararg args: Any?) {
                KLog.v(tag, format, *args)
            }

            override fun i(tag: String, msg: () -> Any?) {
                KLog.i(tag, msg)
            }

            override fun i(tag: String, format: String, vararg args: Any?) {
                KLog.i(tag, format, *args)
            }

            override fun d(tag: String, msg: () -> Any?) {
                KLog.d(tag, msg)
            }

            override fun d(tag: String, format: String, vararg args: Any?) {
                KLog.d(tag, format, *args)
            }

            override fun w(tag: String, msg: () -> Any?) {
                KLog.w(tag, msg)
            }

            override fun w(tag: String, format: String, vararg args: Any?) {
                KLog.w(tag, format, *args)
            }

            override fun e(tag: String, msg: () -> Any?, tr: Throwable?) {
                KLog.e(tag, msg, tr)
            }

            override fun e(tag: String, msg: String, tr: Throwable?, vararg args: Any?) {
                KLog.e(tag, msg, tr, *args)
            }

        })
        // Adds a revenue SDK log delegate that forwards to LogHelper. Every method drops the entry
        // when the tag or the message/format is null, and turns the tag into a string with
        // toString.
        RLog.addLogDelegate(object : IRLogDelegate {
            override fun warn(tag: Any?, format: String?, vararg args: Any?) {
                if (tag != null && format != null) {
                    LogHelper.debug(tag.toString(), format, *args)
                }
            }

            override fun warn(tag: Any?, msg: String?) {
                if (tag != null && msg != null) {
                    LogHelper.logDebug(tag.toString(), msg)
                }
            }

            override fun info(tag: Any?, format: String?, vararg args: Any?) {
                if (tag != null && format != null) {
                    LogHelper.logError(tag.toString(), format, *args)
                }
            }

            override fun info(tag: Any?, msg: String?) {
                if (tag != null && msg != null) {
                    LogHelper.logError(tag.toString(), msg)
                }
            }

            override fun error(tag: Any?, format: String?, vararg args: Any?) {
                if (tag != null && format != null) {
                    // Null arguments are replaced with the text null, so the array passed on has
                    // no null elements.
                    LogHelper.logWithoutThrowable(tag.toString(), format, *args.map { it ?: "null" }.toTypedArray())
                }
            }

            override fun error(tag: Any?, msg: String?, tr: Throwable?) {
                if (tag != null && msg != null) {
                    // Without a throwable the plain variant is used; otherwise the throwable is
                    // passed along.
                    if (tr == null) {
                        LogHelper.logWithoutThrowable(tag.toString(), msg)
                    } else {
                        LogHelper.logWithThrowable(tag.toString(), msg, tr)
                    }
                }
            }

            override fun verbose(tag: Any?, format: String?, vararg args: Any?) {
                if (tag != null && format != null) {
                    LogHelper.log(tag.toString(), format, *args)
                }
            }

            override fun verbose(tag: Any?, msg: String?) {
                if (tag != null && msg != null) {
                    LogHelper.logInfo(tag.toString(), msg)
                }
            }

            override fun debug(tag: Any?, format: String?, vararg args: Any?) {
                if (tag != null && format != null) {
                    LogHelper.logWarning(tag.toString(), format, *args)
                }
            }

            override fun debug(tag: Any?, msg: String?) {
                if (tag != null && msg != null) {
                    LogHelper.logWarning(tag.toString(), msg)
                }
            }

            override fun debug(tag: Any?, msg: String?, tr: Throwable?) {
                if (tag != null && msg != null) {
                    if (tr == null) {
                        LogHelper.logWarning(tag.toString(), msg)
                    } else {
                        LogHelper.logWarning(tag.toString(), msg, tr)
                    }
                }
            }
        })

    }

    private fun getAppId(): Long {
        // The test switch is re-evaluated on each call, so the id follows the laboratory setting
        // at the time of the call.
        return if (isHttpTestEnvOpen()) BuildConfig.service_appid_test else BuildConfig.service_appid_product
    }

    private fun initLogService() {
        // The log level is set to the library default, and only when the log service and its
        // config exist; the delegates are installed afterwards.
        ServiceAxis.getService(ILogService::class.java)?.config()?.let { config ->
            config.logLevel(LogLevel.defaultLevel())?.apply()
        }
        initLogDelegates()
    }

    private fun initAbTest() {
        ServiceAxis.getService(IABTestService::class.java)?.init()
        // init runs before the layer config request for the merged command list.
        ServiceAxis.getService(IABTestService::class.java)?.requestAllLayerConfig(EventWhitelist.mergeCmds)
    }

    fun isHttpTestEnvOpen(): Boolean {
        // Only debug builds ask the laboratory service. A release build, or a debug build without
        // that service, gets false.
        if (AppInfo.isDebug) {
            return ServiceAxis.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(appContext)
                    ?: false
        }
        return false
    }

    private fun initHttpService() {
        // Memory info and the header interceptor are registered before the HTTP config is applied.
        ServiceHeaders.recordMemory(appContext)
        ServiceHeaders.addHeaderInterceptor()
        ServiceAxis.getService(IHttpService::class.java)?.config()?.let { config ->
            config.globalTimeout(5 * 1000)
            config.addRequestAdapterFactory(RequestFactory.create())
            config.reportMatrixReturnCode(BuildConfig.http_scode)
            config.dns(GslbDnsResolver.instance)
            config.apply()
        }
    }

    private fun initHiido() {
        ServiceAxis.getService(IHiido::class.java)?.init(appContext)
    }

    private fun initLivePlatform() {
        // The channel config fixes the open region and chat room region, passes no token and turns
        // HMR init off.
        val channelConfig = ChannelSDKConfig.Builder()
                .setAppId(getAppId())
                .setContext(appContext as Application)
                .setToken(null)
                .setNeedInitHMR(false)
                .setOpenRegion("India")
                .setChatRoomRegion("ind")
                .build()

        // The media config uses the same app id, as a string, with scene id 0.
        val mediaConfig = MediaSDKConfig.Builder()
                .setAppId(getAppId().toString())
                .setContext(appContext as Application)
                .setSceneId(0L)
                .build()

        val config = LivePlatformConfig().apply {
            compAppId = getAppId().toString()
            logDelegate = KLogDelegate()
            this.channelConfig = channelConfig
            this.mediaConfig = mediaConfig
            // The broadcast group type follows the test-environment switch, read once while this
            // config is built.
            if (isHttpTestEnvOpen()) {
                channelBroadcastGroupType = "2147483722"
            } else {
                channelBroadcastGroupType = "2147483723"
            }
        }
        // The config is built on the background thread, but the platform init is posted to the
        // main thread. It therefore runs later and separately from the rest of the background
        // batch.
        TaskExecutor2 {
            ServiceAxis.getService(ILivePlatformService::class.java)?.init(config)
        }.runOn(TaskExecutor2.MAIN).execute()
    }

    private fun initLiveGlobal() {
        // Live, multi-live, the beauty effect preload and the beauty model copy run in this order
        // on the background thread, each only if its service is registered.
        ServiceAxis.getService(ILiveGlobalService::class.java)?.init(appContext)
        ServiceAxis.getService(IMultiLiveService::class.java)?.init(appContext)
        ServiceAxis.getService(IVideoBeautyService::class.java)?.preloadDefaultVideoEffectData()
        ServiceAxis.getService(IHostMatchService::class.java)?.copyRecordBeautyModel()
    }

    private fun initIm() {
        // IM init takes the same app id that auth and login use.
        ServiceAxis.getService(IIM::class.java)?.init(appContext, getAppId())
    }

    private fun initTranslate() {
        // A new TranslateAPI is created for this call; it is the last startup step on the calling
        // thread.
        TranslateAPI().translateDefault()
    }

    private fun initPush() {
        // Push is initialized after Hiido and before auth and login, on the calling thread.
        ServiceAxis.getService(IPushService::class.java)?.init(appContext)
    }
}
