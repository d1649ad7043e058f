/*
 * Wraps a Hiido statistics API instance. init configures it once with the app's package name and
 * version. The report methods send fixed custom-content strings for task start, success and
 * failure, picking the download or upload variant. Reports made before init do nothing, since
 * statisApi is still null.
 */
package tv.athena.filetransfer.impl.util

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisOption
import com.yy.hiidostatis.defs.StatisAPI
import tv.athena.klog.api.KLog
import tv.athena.util.AppInfo

object HiidoReporter {
    private var initialized = false

    private var tag = "HiidoReport"

    private var statisApi: com.yy.hiidostatis.defs.StatisAPI? = null

    fun init() {
        // Repeated calls only log and return, so FileTransferProcess.onCreate can call this on
        // every service creation.
        if(initialized) {
            KLog.debug(tag, "HiidoReport has init, please check!")
            return
        }
        val statisOption = StatisOption().apply {
            setAppkey("YOUR_HIIDO_APP_KEY")
            setAppId(AppInfo.getAppContext().packageName)
            setFrom("FileTransferFrom")
            setVer(getAppVersion())
        }

        statisApi = HiidoSDK.instance().createNewStatisApi()
        statisApi?.init(AppInfo.getAppContext(), statisOption)
        initialized = true
    }

    private fun getAppVersion(): String {
        // Stays "unknown" if the package lookup throws.
        var version = "unknown"
        try {
            val packMan: android.content.pm.PackageManager = AppInfo.getAppContext().packageManager
            val packInfo: android.content.pm.PackageInfo =
                    packMan.getPackageInfo(AppInfo.getAppContext().packageName, 0)
            version = packInfo.versionName
        } catch (ex: Throwable) {
            KLog.debug(tag, ex.toString())
        }
        return version
    }

    fun reportInit(isDownload: Boolean) {
        // The lazy value is computed once, at the reportCustomContent call just below.
        val taskInitContent by lazy {
            if (isDownload) "{FileTransfer:initTaskDownload}" else "{FileTransfer:initTaskUpload}"
        }
        // The event name is always "FileTransfer"; only the content string tells download from
        // upload and names the stage.
        statisApi?.reportCustomContent(0, "FileTransfer", taskInitContent)
    }

    fun reportSuccess(isDownload: Boolean) {
        val successContent by lazy {
            if (isDownload) "{FileTransfer:taskSucDownload}" else "{FileTransfer:taskSucUpload}"
        }
        statisApi?.reportCustomContent(0, "FileTransfer", successContent)
    }

    fun reportFailure(isDownload: Boolean) {
        val failureContent by lazy {
            if (isDownload) "{FileTransfer:taskFaiDownload}" else "{FileTransfer:taskFaiUpload}"
        }
        statisApi?.reportCustomContent(0, "FileTransfer", failureContent)
    }



}
