/*
 * Groups helpers for splitting a past date into week-long ranges up to now, doing weekday and
 * previous-day arithmetic on yyyyMMdd integers, hiding the keyboard and making video thumbnails.
 * For thumbnails, fetchVideoFrame calls createVideoFrame off the main thread. That call reuses or
 * fills a cache file named by getVideoFrameCachePath, and the callback gets the file path, or the
 * video URL on failure.
 */
package com.dorvarex.callme.personal.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.DateRangeBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okio.ByteString
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date
import android.view.inputmethod.InputMethodManager

class PersonalUtils {
    companion object {

        /**
         * The caller's Date is advanced in place. A future date yields an empty list. Each full
         * range spans begin to begin plus 6 days, and the next one starts 7 days later. Example: a
         * start 14 days ago gives [start, +6d], [+7d, +13d] and then a last partial range [+14d,
         * now].
         */
        fun splitWeeklyRanges(date: Date): List<DateRangeBean> {
            val result: MutableList<DateRangeBean> = mutableListOf()
            if (date.time > System.currentTimeMillis())
                return result
            while (date.time + 6 * 24 * 60 * 60 * 1000L < System.currentTimeMillis()) {
                val bean = DateRangeBean()
                bean.begTime = date.time
                bean.endTime = date.time + 6 * 24 * 60 * 60 * 1000L
                date.time = date.time + 7 * 24 * 60 * 60 * 1000L
                result.add(bean)
            }

            if (date.time <= Date().time) {
                val bean = DateRangeBean()
                bean.begTime = date.time
                bean.endTime = Date().time
                result.add(bean)
            }
            return result
        }

        /**
         * Maps Calendar's Sunday=1 through Saturday=7 numbering to Monday=1 through Sunday=7. For
         * example, Sunday gives 7 and Wednesday (4) gives 3.
         */
        fun getWeekDay(): Int {
            val cal = Calendar.getInstance()
            cal.time = Date()
            return if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                7
            } else {
                cal.get(Calendar.DAY_OF_WEEK) - 1
            }
        }

        /**
         * Reads curDay as yyyyMMdd. Day 01 steps back to the previous month's last day: 20240301
         * gives 20240229 and 20240101 gives 20231231. Any other day just subtracts one. Day 01
         * with a month outside 1..12 returns 0.
         */
        fun getPreviousDay(curDay: Int): Int {
            return if (curDay % 100 == 1) {
                when (((curDay / 100) % 100)) {
                    1 -> (curDay / 10000 - 1) * 10000 + 1231
                    2, 4, 6, 8, 9, 11 -> ((curDay / 100) - 1) * 100 + 31
                    3 -> if (isLeapYear(curDay / 10000)) ((curDay / 100) - 1) * 100 + 29
                    else ((curDay / 100) - 1) * 100 + 28
                    5, 7, 10, 12 -> ((curDay / 100) - 1) * 100 + 30
                    else -> 0
                }
            } else curDay - 1
        }

        /**
         * This is the Gregorian rule: 1900 is not a leap year, but 2000 is.
         */
        private fun isLeapYear(year: Int): Boolean = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)

        fun hideKeyboard(activity: FragmentActivity?): Boolean {
            // A null activity returns false; otherwise the result is whatever hiding the keyboard
            // for the decor view's window returns.
            if (activity == null) return false
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 隐藏软键盘
            return imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }

        /**
         * 获取视频缩略帧
         */
        @SuppressLint("CheckResult")
        fun fetchVideoFrame(context: Context, videoUrl: String, callback: GetUrlCallback?) {
            FrameworkLog.logInfo("PersonalUtils", "getVideoUrlFrame videoUrl = $videoUrl")
            // An exception inside the emitter falls back to emitting the original URL. The
            // callback always runs on the main thread.
            Observable.create<String> { emitter ->
                try {
                    val ret = createVideoFrame(context, videoUrl)
                    FrameworkLog.logInfo("PersonalUtils", "videoUrl = $videoUrl,return $ret")
                    emitter.onNext(ret)
                } catch (ex: Exception) {
                    FrameworkLog.logInfo("PersonalUtils", "e.msg:${ex.message}")
                    FrameworkLog.logInfo("PersonalUtils", "return $videoUrl")
                    emitter.onNext(videoUrl)
                }
            }.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { videoFrameUrl ->
                    callback?.getUrl(videoFrameUrl)
                }
        }

        /**
         * 基于视频的url，生成视频的缩略帧文件，并返回文件路径
         */
        private fun createVideoFrame(context: Context, videoUrl: String): String {
            var result: String
            // Any exception, including file creation or frame decoding failing, makes the result
            // the video URL.
            try {
                val cachePath = getVideoFrameCachePath(context, videoUrl)

                val cacheFile = File(cachePath)
                var isNewFile = false
                // A non-empty existing file is a cache hit. An existing empty file falls through
                // and is generated again.
                if (!cacheFile.exists()) {
                    cacheFile.parentFile.mkdirs()
                    cacheFile.createNewFile()
                    isNewFile = true
                } else if (cacheFile.length() > 0) {
                    return cacheFile.absolutePath
                }
                val media = MediaMetadataRetriever()
                val bitmap = try {
                    media.setDataSource(videoUrl, mutableMapOf<String, String>())
                    media.frameAtTime
                } finally {
                    // The retriever is released in finally, so it is freed even when setDataSource
                    // throws.
                    media.release()
                }

                if (bitmap != null) {
                    FileOutputStream(cacheFile).use { fOut ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut)
                        fOut.flush()
                    }
                    FrameworkLog.logInfo("PersonalUtils", "createVideoFrameFromUrl success")
                    result = cacheFile.absolutePath
                    FrameworkLog.logInfo("PersonalUtils", "createVideoFrameFromUrl: $result")
                } else {
                    // Only a file created in this call is deleted; an empty file that already
                    // existed stays.
                    if (isNewFile) {
                        cacheFile.delete()
                    }
                    result = videoUrl
                    FrameworkLog.logInfo("PersonalUtils", "create file fail")
                    FrameworkLog.logInfo("PersonalUtils", "return $videoUrl")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                result = videoUrl
            }
            return result
        }

        /**
         * 获取视频缩略帧的缓存地址
         */
        fun getVideoFrameCachePath(context: Context, videoUrl: String): String {
            // The MD5 hex of the URL's UTF-8 bytes gives each URL one stable file name in the app
            // cache directory.
            val imageDirPath = context.cacheDir
            return imageDirPath.path + File.separator +
                "+" + ByteString.encodeUtf8(videoUrl).md5().hex() + ".jpg"
        }
    }
}
