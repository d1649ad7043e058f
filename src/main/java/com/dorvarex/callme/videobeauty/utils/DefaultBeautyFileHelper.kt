package com.dorvarex.callme.videobeauty.utils

import android.os.Environment
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.io.File
import com.dorvarex.callme.framework.util.FileUtils
import com.dorvarex.callme.hostmatch.record.util.VenusUtils
import kotlinx.coroutines.CoroutineScope
import tv.athena.klog.api.KLog
import tv.athena.util.AppInfo

/**
 *  预加载视频美颜相关资源文件
 */
object DefaultBeautyFileHelper {

    private const val TAG = "DefaultBeautyFileHelper"

    /**
     * Null until the preload task first runs; every run sets it again.
     */
    var blurPath: String? = null//磨皮文件基础路径
        private set

    /**
     * 预加载磨皮资源文件完成
     */
    private val preloadResult = MutableLiveData<Boolean>()


    init {
        KLog.i(TAG, "DefaultBeautyFileHelper")
    }

    /**
     * 将assets中的磨皮资源复制到外部存储目录
     */
    fun createPreloadTask(): (CoroutineScope) -> Boolean = {
        val file = Environment.getExternalStorageDirectory()
        blurPath = file.path + "/girgir/defaultBlur"
        if (!FileUtils.exists(blurPath)) {
            // The copy runs only when the target path is missing. Any exception is logged and the
            // partial directory is removed so a later run copies again; the task still posts and returns true.
            try {
                KLog.i(TAG, "preloadDefault file task, begin copy: $blurPath")
                VenusUtils.copyAssetsToDir(AppInfo.getContext(), "faceblur", blurPath)
                // Reached only if the copy returned without throwing.
                FileUtils.markReady(blurPath)
            } catch (e: Exception) {
                KLog.i(TAG, "preloadDefault file task error:\n ${Log.getStackTraceString(e)}")
                blurPath?.let { File(it).deleteRecursively() }
            }
        }
        preloadResult.postValue(true)

        true
    }

}
