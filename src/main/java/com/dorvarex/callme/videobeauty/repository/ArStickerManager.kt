/*
 * Keeps an in-memory list of AR stickers from StickerRepository and turns each one into an
 * extracted folder in the app's cache. Every path goes through ensureSticker, which rejects bad
 * entries, downloads the zip when it is missing or its MD5 differs, and otherwise unzips the zip
 * already on disk. After a download, the MD5 is checked again before unzipping. Unzipping runs on
 * the IO scheduler and delivers its result on the main thread. loadStickers must have filled the
 * list before prepareSticker can find anything.
 */
package com.dorvarex.callme.videobeauty.repository

import android.text.TextUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.FileUtils
import com.dorvarex.callme.framework.util.ZipUtils
import com.dorvarex.callme.videobeauty.bean.CustomStickerBean
import com.dorvarex.callme.videobeauty.download.DownloadListener2
import com.dorvarex.callme.videobeauty.download.DownloadManager
import com.dorvarex.callme.videobeauty.download.DownloadRequest2
import com.dorvarex.callme.videobeauty.download.DownloadRequestBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import tv.athena.klog.api.KLog
import tv.athena.util.hash.Md5Utils

object ArStickerManager {
    /**
     * Filled only by loadStickers and searched by name in prepareSticker, so a sticker stays
     * unknown until the remote or asset list has arrived.
     */
    private val stickers = ArrayList<CustomStickerBean>()

    fun loadStickers() {
        // Stickers are fetched only when BasicConfig.isLoggingEnabled is false; otherwise the list
        // stays empty and every prepareSticker call answers null.
        if(!BasicConfig.isLoggingEnabled){
            StickerRepository.fetchRemoteStickers(
                {
                    // Entries are appended, so a second loadStickers call adds the new list after
                    // the earlier one.
                    stickers.addAll(it)
                    // Each sticker is prepared ahead of time with no callback, so a later
                    // prepareSticker call can find its zip already in place and verified.
                    stickers.forEach { sticker ->
                        ensureSticker(sticker)
                    }
                }, 3
            )
        }
    }

    /**
     * The callback gets the extracted folder path, or null for an unknown or invalid sticker or a
     * failed download or unzip. The null for an unknown or invalid sticker comes synchronously.
     */
    fun prepareSticker(stickerId: String, callback: (path: String?) -> Unit) {
        // If names repeat, the first sticker whose name equals stickerId is used.
        val sticker = stickers.find { stickerId == it.name }
        if (sticker == null) {
            callback(null)
            return
        }

        ensureSticker(sticker, callback)
    }

    private fun ensureSticker(sticker: CustomStickerBean, function: ((path: String?) -> Unit)? = null) {
        // Branch order matters: validity is checked before any file is touched, so a name that
        // resolves outside the sticker folder never reaches a download or unzip.
        when {
            !isValid(sticker) -> function?.invoke(null)
            // The zip is downloaded again both when it is absent and when its MD5 differs from
            // sticker.md5, so a partial or stale file left from an earlier run is replaced.
            !getZipFile(sticker).exists() || Md5Utils.getFileMd5(getZipFile(sticker)) != sticker.md5 -> downloadSticker(sticker, function)
            else -> unzipSticker(sticker, function)
        }
    }

    private fun downloadSticker(sticker: CustomStickerBean, function: ((path: String?) -> Unit)?) {
        KLog.info("ArStickerDownloadMgr","start download-> ${sticker.url}")

        val request = DownloadRequestBuilder
            .url(sticker.url)
            .destinationDirectory(getDownloadFileDir().absolutePath)
            .fileName(getZipName(sticker))
            .setDownloadListener(object : DownloadListener2() {
                override fun onCompleted(request: DownloadRequest2) {
                    // The file is hashed after the download finishes; a mismatch with sticker.md5
                    // gives the callback null and skips the unzip.
                    if (Md5Utils.getFileMd5(getZipFile(sticker)) != sticker.md5) {
                        LogHelper.logWarning("ArStickerDownloadMgr","downLoadUnZipSticker md5 mismatch")
                        function?.invoke(null)
                        return
                    }
                    unzipSticker(sticker,function)
                }

                override fun onFailure(request: DownloadRequest2, errorMsg: String) {
                    function?.invoke(null)
                    LogHelper.logWarning("ArStickerDownloadMgr","downLoadUnZipSticker onFailure errorMsg = $errorMsg")
                }
            }).build()

        DownloadManager.getInstance().enqueue(request)
    }

    /**
     * Even a zip that already passed the MD5 check is extracted again on every call, replacing
     * whatever folder was there.
     */
    private fun unzipSticker(sticker: CustomStickerBean, callback: ((path: String?) -> Unit)?) {
        Observable.create<String> {
            val file = File(getStickerPath(sticker))
            LogHelper.logWarning("ArStickerDownloadMgr"," unZip1")
            // Deleting the old folder first means it holds only files from the current zip.
            if(file.exists()) {
                FileUtils.deleteFile(file,true)
                LogHelper.logWarning("ArStickerDownloadMgr"," unZip2")
            }
            val result = ZipUtils.unzip(getZipFile(sticker).absolutePath,getStickerPath(sticker))
            LogHelper.logWarning("ArStickerDownloadMgr"," unZip result = $result")
            // unzip returns 0 for a corrupt or truncated zip; the callback then gets null.
            if (result > 0) it.onNext(getStickerPath(sticker)) else it.onError(IOException("unzip failed"))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn puts this on the main thread, unlike the synchronous null that
                // prepareSticker returns for an unknown sticker.
                callback?.invoke(it)
                LogHelper.logWarning("ArStickerDownloadMgr","unZipFile success it = $it")
            }, {
                LogHelper.logWarning("ArStickerDownloadMgr","unZipFile fail it = $it")
                callback?.invoke(null)
            })
    }

    private fun isValid(sticker: CustomStickerBean) =
        !TextUtils.isEmpty(sticker.url) &&
                !TextUtils.isEmpty(sticker.md5) &&
                !TextUtils.isEmpty(sticker.name) &&
                isInsideDownloadDir(sticker)

    /**
     * Resolves both the extraction folder and the zip to canonical paths, and each must start with
     * the download folder plus a separator. The name "a" gives .../arSticker/a and passes. The
     * name "../x" resolves to the cache folder's own child x and fails. An IOException while
     * resolving counts as outside.
     */
    private fun isInsideDownloadDir(sticker: CustomStickerBean): Boolean {
        return try {
            // The trailing separator keeps a sibling folder such as arSticker2 from matching the
            // prefix.
            val baseDir = getDownloadFileDir().canonicalPath + File.separator
            File(getStickerPath(sticker)).canonicalPath.startsWith(baseDir) &&
                    getZipFile(sticker).canonicalPath.startsWith(baseDir)
        } catch (e: IOException) {
            false
        }
    }

    private fun getZipFile(sticker: CustomStickerBean) = File(getDownloadFileDir(), getZipName(sticker))
    private fun getStickerPath(sticker: CustomStickerBean) = "${getDownloadFileDir().absolutePath}${File.separator}${sticker.name}"
    private fun getZipName(sticker: CustomStickerBean) = "${sticker.name}.zip"

    /**
     * Uses the external cache when it exists and falls back to the internal cache; mkdir creates
     * only the arSticker level.
     */
    private fun getDownloadFileDir(): File {
        val externalDir = BasicConfig.requireAppContext().externalCacheDir
        val parentDir = externalDir ?: BasicConfig.requireAppContext().cacheDir
        val stickerPath = "/arSticker/"
        return File(parentDir, stickerPath).also { dir ->
            if (!dir.exists()) dir.mkdir()
        }
    }
}
