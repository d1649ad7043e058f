package com.dorvarex.callme.framework.util

import android.content.Context
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.StorageUtils
import tv.athena.util.file.PayListenerHolder
import java.io.File

object BasicConfig {

    private var appContext: Context? = null
    var rootDir: File? = null
        private set

    var logDir: File? = null

    /** 是否开启SDK的DeBug模式 */
    @JvmField
    var debugMode: Boolean = false

    var loggingEnabled: Boolean = true

    /**
     * Throws unless setAppContext ran first.
     */
    fun requireAppContext(): Context = appContext!!

    /** 用于存放图片的文件夹路径, 以/结尾 */
    fun getImageDir(): String = "${rootDir!!.absolutePath}/image${File.separator}"

    fun initRootDir(context: Context, rootDirName: String) {
        @Suppress("LocalVariableName")
        val _rootDir = StorageUtils.getExternalPublicFilesDirPath(context, rootDirName)
        // Only create the directory when one was resolved and it is missing
        if (_rootDir?.exists() != true) {
            _rootDir?.mkdirs()
        }
        // rootDir stays null when no directory could be resolved, and getImageDir then throws.
        this.rootDir = _rootDir
    }

    fun initLogDir(context: Context, logDirName: String) {
        // A null resolved dir makes the !! below throw; the catch logs it instead of crashing.
        try {
            logDir = StorageUtils.getExternalPublicFilesDirPath(context, logDirName)
            if (!logDir!!.exists()) {
                if (!logDir!!.mkdirs()) {
                    KLog.w("BasicConfig", "Can't create log dir ${logDir!!}")
                }
            }
        } catch (e: Exception) {
            KLog.e("BasicConfig", "Set log dir error", e)
        }
    }

    fun setAppContext(context: Context) {
        appContext = context
    }

    /**
     * Empty input comes back unchanged. Otherwise everything up to the first separator is dropped,
     * e.g. "a/b.jpg" becomes getImageDir() + "b.jpg".
     */
    fun resolveImagePath(imagePath: String): String? {
        if (FP.empty(imagePath)) {
            return imagePath
        }
        val end = imagePath.indexOf(File.separatorChar)
        val start = if (end != -1) imagePath.substring(end + 1) else imagePath
        val dir = getImageDir()
        PayListenerHolder.toFile(dir, true)
        return "$dir$start"
    }

    val isOnline: Boolean
        get() = !offline

    val isDisconnected: Boolean
        get() = !connected

    /**
     * Needs both ready and loggingEnabled.
     */
    val isFullyReady: Boolean
        get() = ready && loggingEnabled

    val isPandoraApp: Boolean
        get() = isPandoraPackage

    /**
     * Lazy values are fixed on first read; read before setAppContext, they stay false.
     */
    val isKimuGpPackage: Boolean by lazy { appContext?.packageName == "com.fofo.fofo" }
    val isKimuDatingPackage: Boolean by lazy { appContext?.packageName == "com.ino.marku" }
    val isLuluPackage: Boolean by lazy { appContext?.packageName == "com.dorvarex.luluchat" }
    val isPandoraPackage: Boolean by lazy { appContext?.packageName == "com.dorvarex.pandora" }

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
     * Every assignment reaches AgentUtil, even when the value is unchanged.
     */
    var connected: Boolean = false
        set(value) {
            field = value
            AgentUtil.updateConnected(value)
        }
    var mode: Int = 0

    var token: String = ""
    var channel: String = ""
    var offline: Boolean = false
    var appVersion: String = ""
}
