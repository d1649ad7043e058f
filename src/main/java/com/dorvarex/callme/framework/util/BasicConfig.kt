/*
 * Keeps process-wide app state in one object: the application Context, the root and log storage
 * directories, and many mutable flags, ids and counters that startup code sets and other code
 * reads. setAppContext must run before appContext, getAppContext or requireAppContext, which throw
 * otherwise. initRootDir must run before getImageDir or resolveImagePath, which dereference
 * rootDir. Most members are aliases that read the same field, offered both as a property and as a
 * function whose @JvmName keeps its JVM name from clashing with the property getter. Writing
 * connected also passes the new value to AgentUtil.updateConnected.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.StorageUtils
import tv.athena.util.file.PayListenerHolder
import java.io.File

object BasicConfig {

    /**
     * Null until setAppContext runs; the package checks read it without !!, so they yield false
     * while it is null.
     */
    private var context: Context? = null

    /** Throws unless setAppContext ran first (same as requireAppContext). */
    val appContext: Context
        get() = requireAppContext()

    /**
     * Renamed on the JVM because the appContext getter already compiles to getAppContext().
     */
    @JvmName("appContextFn")
    fun getAppContext(): Context = requireAppContext()

    /** The object itself, for callers that reach it as `BasicConfig.instance` / `getInstance()`. */
    @JvmField
    val instance: BasicConfig = this

    @JvmStatic
    fun getInstance(): BasicConfig = this

    /** Java callers reach the object as `BasicConfig.AppConfig2`. */
    @JvmField
    val AppConfig2: BasicConfig = this
    /**
     * Written only by initRootDir; it stays null, or becomes null again, when StorageUtils
     * resolves no path.
     */
    var rootDir: File? = null
        private set

    /**
     * Set by initLogDir but publicly writable; it may be null, or point to a directory that could
     * not be created.
     */
    var logDir: File? = null

    /** 是否开启SDK的DeBug模式 */
    @JvmField
    var debugMode: Boolean = false

    /**
     * Read by isFullyReady, isLoggingEnabled and isUser; the latter two return it unchanged.
     */
    var loggingEnabled: Boolean = true

    /**
     * Uses !!, so a missing setAppContext surfaces as a NullPointerException at the caller.
     */
    fun requireAppContext(): Context = context!!

    /** 用于存放图片的文件夹路径, 以/结尾 */
    fun getImageDir(): String = "${rootDir!!.absolutePath}/image${File.separator}"

    /**
     * Resolves the public files path for rootDirName, creates it with its parents when it is
     * missing, then stores the result.
     */
    fun initRootDir(context: Context, rootDirName: String) {
        @Suppress("LocalVariableName")
        val _rootDir = StorageUtils.getExternalPublicFilesDirPath(context, rootDirName)
        // Only create the directory when one was resolved and it is missing
        if (_rootDir?.exists() != true) {
            _rootDir?.mkdirs()
        }
        // Assigned even when null, so a failed lookup clears any earlier rootDir.
        this.rootDir = _rootDir
    }

    /**
     * Any exception here, including the NullPointerException from !! when no path resolves, is
     * caught and logged, and logDir keeps whatever was last assigned.
     */
    fun initLogDir(context: Context, logDirName: String) {
        try {
            logDir = StorageUtils.getExternalPublicFilesDirPath(context, logDirName)
            if (!logDir!!.exists()) {
                // A failed mkdirs only logs a warning; logDir still holds the path that does not
                // exist.
                if (!logDir!!.mkdirs()) {
                    KLog.w("BasicConfig", "Can't create log dir ${logDir!!}")
                }
            }
        } catch (e: Exception) {
            KLog.e("BasicConfig", "Set log dir error", e)
        }
    }

    /**
     * Can be called again to replace the context, but the lazy package checks keep whatever they
     * computed on first read.
     */
    fun setAppContext(context: Context) {
        this.context = context
    }

    /**
     * Keeps only the part after the first separator and prefixes the image directory: with '/' and
     * rootDir /r, "a/b.png" becomes /r/image/b.png, "x/y/z.png" becomes /r/image/y/z.png, and
     * "b.png", which has no separator, is kept whole.
     */
    fun resolveImagePath(imagePath: String): String? {
        // An input that FP.empty reports as empty comes back unchanged, with no directory lookup,
        // so rootDir is not needed for it.
        if (FP.empty(imagePath)) {
            return imagePath
        }
        val separatorIndex = imagePath.indexOf(File.separatorChar)
        val fileName = if (separatorIndex != -1) imagePath.substring(separatorIndex + 1) else imagePath
        val dir = getImageDir()
        // Called with the image directory before the path is built; its return value is not used.
        PayListenerHolder.toFile(dir, true)
        return "$dir$fileName"
    }

    val isOnline: Boolean
        get() = !offline

    val isDisconnected: Boolean
        get() = !connected

    /**
     * True only when ready and loggingEnabled are both true.
     */
    val isFullyReady: Boolean
        get() = ready && loggingEnabled

    val isPandoraApp: Boolean
        get() = isPandoraPackage

    /**
     * Each package check reads the context's package name once and caches the answer; read before
     * setAppContext, it stays false for the life of the process.
     */
    val isKimuGpPackage: Boolean by lazy { context?.packageName == "com.fofo.fofo" }
    val isKimuDatingPackage: Boolean by lazy { context?.packageName == "com.ino.marku" }
    val isLuluPackage: Boolean by lazy { context?.packageName == "com.dorvarex.luluchat" }
    val isPandoraPackage: Boolean by lazy { context?.packageName == "com.dorvarex.pandora" }

    var scheme: String = ""
    var verbose: Boolean = true

    var ready: Boolean = false

    var featureFlag = false

    var active: Boolean = true
    var running: Boolean = false
    var uploadLimit: Int = 0
    private var prefix: String = ""
    var batchSize: Int = 0
    var retryCount: Int = 0
    var startTime: Long = 0
    var timeout: Int = 0
    var threadCount: Int = 0
    var initialized: Boolean = false
    var deviceId: String = ""
    var level: Int = 0
    var priority: Int = 0
    /**
     * The custom setter runs on every assignment, even one that repeats the current value.
     */
    var connected: Boolean = false
        set(value) {
            // The field is written first, so reads of connected made during updateConnected
            // already see the new value.
            field = value
            AgentUtil.updateConnected(value)
        }
    var mode: Int = 0

    var token: String = ""
    var channel: String = ""
    var offline: Boolean = false
    var appVersion: String = ""

    // Callers read these flags under several spellings, as a property and as a call.
    val isLoggingEnabled: Boolean
        get() = loggingEnabled

    /**
     * The property getter above already compiles to isLoggingEnabled(), so the function needs
     * another JVM name; the same holds for each Fn pair below.
     */
    @JvmName("isLoggingEnabledFn")
    fun isLoggingEnabled(): Boolean = loggingEnabled

    val isUser: Boolean
        get() = loggingEnabled

    @JvmName("isUserFn")
    fun isUser(): Boolean = loggingEnabled

    val isConnected: Boolean
        get() = connected

    @JvmName("isConnectedFn")
    fun isConnected(): Boolean = connected

    val isOffline: Boolean
        get() = offline

    @JvmName("isOfflineFn")
    fun isOffline(): Boolean = offline

    val isReady: Boolean
        get() = ready

    @JvmName("isReadyFn")
    fun isReady(): Boolean = ready

    val isVerbose: Boolean
        get() = verbose

    @JvmName("isVerboseFn")
    fun isVerbose(): Boolean = verbose

    val isDebuggable: Boolean
        get() = debugMode

    @JvmName("isDebuggableFn")
    fun isDebuggable(): Boolean = debugMode

    val isGpPackage: Boolean
        get() = isKimuGpPackage

    @JvmName("isGpPackageFn")
    fun isGpPackage(): Boolean = isKimuGpPackage

    val isDatingPackage: Boolean
        get() = isKimuDatingPackage

    @JvmName("isDatingPackageFn")
    fun isDatingPackage(): Boolean = isKimuDatingPackage

    val isCoinHidden: Boolean
        get() = coinHidden

    @JvmName("isCoinHiddenFn")
    fun isCoinHidden(): Boolean = coinHidden

    val isVideoSnapshotEnabled: Boolean
        get() = videoSnapshotEnabled

    @JvmName("isVideoSnapshotEnabledFn")
    fun isVideoSnapshotEnabled(): Boolean = videoSnapshotEnabled

    val isUseThirdWebPay: Boolean
        get() = useThirdWebPay

    @JvmName("isUseThirdWebPayFn")
    fun isUseThirdWebPay(): Boolean = useThirdWebPay

    val isUseH5BankGpPay: Boolean
        get() = useH5BankGpPay

    @JvmName("isUseH5BankGpPayFn")
    fun isUseH5BankGpPay(): Boolean = useH5BankGpPay

    val isReportEnabled: Boolean
        get() = reportEnabled

    @JvmName("isReportEnabledFn")
    fun isReportEnabled(): Boolean = reportEnabled

    val isCloseCardEnabled: Boolean
        get() = closeCardEnabled

    @JvmName("isCloseCardEnabledFn")
    fun isCloseCardEnabled(): Boolean = closeCardEnabled

    val isNearbyHidden: Boolean
        get() = nearbyHidden

    @JvmName("isNearbyHiddenFn")
    fun isNearbyHidden(): Boolean = nearbyHidden

    val isNearbyDisabled: Boolean
        get() = nearbyDisabled

    @JvmName("isNearbyDisabledFn")
    fun isNearbyDisabled(): Boolean = nearbyDisabled

    val isRestrictedMode: Boolean
        get() = restrictedMode

    @JvmName("isRestrictedModeFn")
    fun isRestrictedMode(): Boolean = restrictedMode

    val isLikeFeatureEnabled: Boolean
        get() = likeFeatureEnabled

    @JvmName("isLikeFeatureEnabledFn")
    fun isLikeFeatureEnabled(): Boolean = likeFeatureEnabled

    val isBonusTipsDisabled: Boolean
        get() = bonusTipsDisabled

    @JvmName("isBonusTipsDisabledFn")
    fun isBonusTipsDisabled(): Boolean = bonusTipsDisabled

    @JvmName("isPandoraAppFn")
    fun isPandoraApp(): Boolean = isPandoraPackage

    /** The ImmersionBar dark-font option, the same flag as isVerbose. */
    fun immersionBarOption(): Boolean = verbose

    val isInitialized: Boolean
        get() = initialized
    val isActive: Boolean
        get() = active
    val isRunning: Boolean
        get() = running
    val isFeatureOn: Boolean
        get() = featureFlag
    val isDebugMode: Boolean
        get() = debugMode
    val devMode: Boolean
        get() = debugMode
    /**
     * True when either of the two package checks matches.
     */
    val isKimu: Boolean
        get() = isKimuGpPackage || isKimuDatingPackage

    @JvmName("isDisconnectedFn")
    fun isDisconnected(): Boolean = !connected

    /** The revenue channel id; callers name it priority, usedChannel and channelId. */
    val usedChannel: Int
        get() = priority

    /**
     * Named priorityFn because the priority property's getter already takes getPriority() on the
     * JVM.
     */
    @JvmName("priorityFn")
    fun getPriority(): Int = priority

    @JvmName("channelIdFn")
    fun getChannelId(): Int = priority

    @JvmName("modeFn")
    fun getMode(): Int = mode

    @JvmName("levelFn")
    fun getLevel(): Int = level

    @JvmName("uploadLimitFn")
    fun getUploadLimit(): Int = uploadLimit

    @JvmName("deviceIdFn")
    fun getDeviceId(): String = deviceId

    /**
     * Named apart from the setDeviceId setter that the public deviceId property already generates.
     */
    @JvmName("deviceIdSetFn")
    fun setDeviceId(id: String) {
        deviceId = id
    }

    @JvmName("appVersionFn")
    fun getAppVersion(): String = appVersion

    // Flags the app's start sets; false until then.
    var coinHidden: Boolean = false
    var videoSnapshotEnabled: Boolean = false
    var useThirdWebPay: Boolean = false
    var useH5BankGpPay: Boolean = false
    var reportEnabled: Boolean = false
    var closeCardEnabled: Boolean = false
    var nearbyHidden: Boolean = false
    var nearbyDisabled: Boolean = false
    var restrictedMode: Boolean = false
    var likeFeatureEnabled: Boolean = false
    var bonusTipsDisabled: Boolean = false
}
