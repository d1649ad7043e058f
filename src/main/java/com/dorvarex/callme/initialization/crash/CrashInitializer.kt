/*
 * Sets up crash, ANR and DAU reporting and attaches device and build details to each report. init
 * first reads package info and builds the extra-info map with buildExtInfo. It hands that map and
 * the hdid to ICrashService's config, then fills a CrashReportBuilder with app id, channel, a
 * CrashLogger and report URLs, and only then calls CrashReport.init and starts ICrashService. Each
 * URL is read from MultiProcessSharedPref and falls back to a built-in address. addUidInfo later
 * adds the user id to the same config.
 */
package com.dorvarex.callme.initialization.crash

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.hiido.api.IHiido
import com.yy.sdk.crashreport.CrashReport
import tv.athena.core.axis.ServiceAxis
import tv.athena.crash.api.ICrashService
import tv.athena.util.LocaleUtil
import tv.athena.util.e_2
import tv.athena.util.AppEnvironment
import java.util.Locale

/**
 * 为Crash添加信息
 */
object CrashInitializer {

    /**
     * 初始化crash
     * @param context
     * @param crashAppid app appid
     */
    fun init(context: Context, crashAppid: String) {
        // Any exception here only prints its trace and leaves info null, so init goes on without
        // version data.
        var info: PackageInfo? = null
        try {
            val manager: PackageManager = context.getPackageManager()
            info = manager.getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_PERMISSIONS
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Version string is package name, "_" and versionName, upper-cased, e.g.
        // "com.dorvarex.callme" and "1.2.0" give "COM.DORVAREX.CALLME_1.2.0". If the lookup above
        // failed, "null" takes the version's place.
        CrashReport.setAppVersion((context.getPackageName() + "_" + info?.versionName).toUpperCase())
        // Built before CrashReport.init so the extra fields are already in ICrashService's config
        // when reporting starts.
        val configMap: MutableMap<String, String> = buildExtInfo(context)
        // 创建对象
        val builder = CrashReport.CrashReportBuilder().setAppId(crashAppid)
            .setGUid("").setContext(context)
        // hdid is null when no IHiido service is registered; ICrashService then gets an empty
        // GUid, while the CrashReport builder is always given an empty one.
        val hiidoService = ServiceAxis.getService(IHiido::class.java)
        val hdid = hiidoService?.hdid
        // 设置唯一标识（hdid）
        ServiceAxis.getService(ICrashService::class.java)?.config()?.addExtInfo(configMap)?.setGUid(hdid ?: "")
        // 设置上报url
        var crashUrl = "https://crash-reporting.example/crash/reporting"
        var anrUrl = "https://crash-reporting.example/anr/reporting"
        var dauUrl = "https://crash-reporting.example/dau/reporting" // 上报活跃
        // The preference defaults to the same built-in address, so a stored value only replaces it
        // when non-empty; an empty stored string keeps the built-in URL.
        val tempCrashUrl = MultiProcessSharedPref.getInstance()
            .getString("crash_url", "https://crash-reporting.example/crash/reporting")
        if (tempCrashUrl != null && !TextUtils.isEmpty(tempCrashUrl)) {
            crashUrl = tempCrashUrl
        }
        // Same rule as the crash URL, applied to the ANR address.
        val tempAnrUrl = MultiProcessSharedPref.getInstance()
            .getString("anr_url", "https://crash-reporting.example/anr/reporting")
        if (tempAnrUrl != null && !TextUtils.isEmpty(tempAnrUrl)) {
            anrUrl = tempAnrUrl
        }
        val tempDauUrl = MultiProcessSharedPref.getInstance()
            .getString("dau_url", "https://crash-reporting.example/dau/reporting")
        if (tempDauUrl != null && !TextUtils.isEmpty(tempDauUrl)) {
            dauUrl = tempDauUrl
        }
        // 反馈url
        val tempFeedbackUrl = MultiProcessSharedPref.getInstance().getString("feedback_url", "")
        // The market is the app channel from ChannelUtil, and the SDK's log output goes to KLog
        // through CrashLogger.
        builder.setAppMarket(tv.athena.util.ChannelUtil.getChannel(context))
            .setLogger(CrashLogger())
        if (!TextUtils.isEmpty(crashUrl)) {
            builder.setCrashUrl(crashUrl)
        }
        if (!TextUtils.isEmpty(anrUrl)) {
            builder.setAnrUrl(anrUrl)
        }
        if (!TextUtils.isEmpty(dauUrl)) {
            builder.setDauUrl(dauUrl)
        }
        // Feedback has no built-in address: its preference defaults to "", so this URL is set only
        // when one was stored.
        if (!TextUtils.isEmpty(tempFeedbackUrl)) {
            builder.setFeedbackUrl(tempFeedbackUrl)
        }
        // Runs only after every builder field is set; ICrashService is then started with the same
        // app id and an empty second argument.
        CrashReport.init(builder)
        ServiceAxis.getService(ICrashService::class.java)?.start(crashAppid, "")
    }

    /**
     * Adds the current user id, as text, to the crash config's extra info; with no ICrashService
     * registered it does nothing.
     */
    fun addUidInfo(){
        val config = ServiceAxis.getService(ICrashService::class.java)?.config()
        config?.addExtInfo(mapOf("<br/>uid" to UserIdUtils.getUserId().toString()))
    }

    /**
     * 构建额外信息
     * @param context
     * @return
     */
    private fun buildExtInfo(context: Context): MutableMap<String, String> {
        // Same package lookup as init; on failure version code and name become empty strings.
        var info: PackageInfo? = null
        try {
            val manager: PackageManager = context.getPackageManager()
            info = manager.getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_PERMISSIONS
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val processName: String = AppEnvironment.getProcessName() ?: ""
        // Falls back to "0" here, unlike init, which passes "" to setGUid.
        val hdid: String = ServiceAxis.getService(IHiido::class.java)?.hdid ?: "0"
        val androidId = e_2.a(context)
        val serialNumber = e_2.e()
        val versionCode: String = info?.versionCode?.toString() ?: ""
        val versionName = info?.versionName ?: ""
        val androidVersionCode: String = Build.VERSION.SDK_INT.toString()
        // Locale holds the default locale's country, while lang comes from
        // LocaleUtil.getCountryCode().
        val locale = Locale.getDefault().country
        val lang = LocaleUtil.getCountryCode()
        // Every key starts with "<br/>", and the three SDK version entries are fixed strings, not
        // read at runtime.
        return mutableMapOf(
            "<br/>Locale" to locale,
            "<br/>ProcessName" to processName,
            "<br/>hdid" to hdid,
            "<br/>AndroidId" to androidId,
            "<br/>DeviceSerial" to serialNumber,
            "<br/>VersionCode" to versionCode,
            "<br/>VersionName" to versionName,
            "<br/>AndroidVersionCode" to androidVersionCode,
            "<br/>IsDebug" to BasicConfig.isDebugMode.toString(),
            "<br/>lang" to lang,
            "<br/>architecture_version" to "2.2.20",
            "<br/>push_sdk_version" to "3.4.81-ot",
            "<br/>yyservicesdk_version" to "3.2.17"
        )
    }
}
