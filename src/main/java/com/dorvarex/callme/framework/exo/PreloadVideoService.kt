/*
 * Runs an ExoPlayer DownloadService that preloads progressive video URLs through the
 * DownloadManager supplied by VideoCache. Callers use the companion functions: startService starts
 * the service and stores a completion listener, preloadVideo sends add-download requests, and
 * stopService stops the service and drops the listener. The listener lives in the companion
 * object, so it is shared by every service instance and by PreloadDownloadListener. That listener
 * gets each state change from the manager and passes only completions to the stored callback, with
 * the elapsed time.
 */
package com.dorvarex.callme.framework.exo

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorvarex.callme.framework.ResourceIds
import com.dorvarex.callme.framework.log.LogHelper
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.util.Util

/**
 * Foreground notification id 1, refreshed every 1000 ms on channel CHANNEL_ID; 0 gives the channel
 * no description resource.
 */
class PreloadVideoService : DownloadService(1, 1000L, CHANNEL_ID,
    ResourceIds.string.exo_download_notification_channel_name, 0) {

    companion object {

        /**
         * The most recent startService or stopService call decides who gets completion callbacks;
         * while null, completions are only logged.
         */
        private var downloadListener: OnDownloadStateListener? = null

        const val CHANNEL_ID = "callme"

        /**
         * 开启视频预加载服务
         * @param context
         * @param listener 下载成功回调
         */
        fun startService(context: Context, listener: OnDownloadStateListener?) {
            DownloadService.start(context, PreloadVideoService::class.java)
            // Stored even when null, replacing any earlier listener.
            downloadListener = listener
        }

        /**
         * 关闭视频预加载服务
         * @param context
         */
        fun stopService(context: Context) {
            context.stopService(Intent(context, PreloadVideoService::class.java))
            // Clearing it stops callbacks for downloads that finish after the stop.
            downloadListener = null
        }

        /**
         * 预加载视频
         * @param context
         * @param videoUrl 视频地址
         */
        fun preloadVideo(context: Context, videoUrl: String) {
            LogHelper.logError("PreloadVideoService", "send a preload request, url = $videoUrl")
            if (VideoCache.shouldPreload(videoUrl)) {
                // The URL is both the request id and the content URI, so repeated calls for one
                // URL name the same download. The request is only sent when
                // VideoCache.shouldPreload returns true.
                val request = DownloadRequest(videoUrl, "progressive",
                    Uri.parse(videoUrl),
                        emptyList(), null, null)
                // The false argument asks DownloadService not to start itself in the foreground
                // for this request.
                DownloadService.sendAddDownload(context, PreloadVideoService::class.java, request, false)
            }
        }
    }

    /**
     * costTime is in milliseconds, measured from the download's startTimeMs to its completion.
     */
    interface OnDownloadStateListener {
        /**
         * 下载成功回调
         */
        fun onDownCompleted(costTime: Long)
    }

    /**
     * DownloadService calls this to get its manager; each call sets the VideoCache manager to at
     * most 5 parallel downloads and a minimum retry count of 1, and attaches a new
     * PreloadDownloadListener.
     */
    override fun getDownloadManager(): DownloadManager {
        return VideoCache.getDownloadManager(this)
            .apply {
                setMaxParallelDownloads(5)
                setMinRetryCount(1)
                addListener(PreloadDownloadListener())
            }
    }

    override fun getScheduler(): Scheduler? {
        // PlatformScheduler with job id 1 needs API 21 or later; older devices get null and run
        // without a scheduler.
        return if (Util.SDK_INT >= 21) PlatformScheduler(this, 1) else null
    }

    override fun getForegroundNotification(downloads: MutableList<Download>): Notification {
        // Builds the progress notification from all current downloads, using the play icon, no
        // content intent and the fixed text "loading".
        return DownloadNotificationHelper(this, CHANNEL_ID)
            .buildProgressNotification(ResourceIds.drawable.exo_controls_play, null, "loading", downloads)
    }

    /**
     * Turns download state changes into log lines; only STATE_COMPLETED reaches the companion's
     * downloadListener.
     */
    class PreloadDownloadListener : DownloadManager.Listener {

        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download) {
            // download.state is the download state
            when (download.state) {
                Download.STATE_QUEUED -> LogHelper.logError("PreloadVideoService", "video preload state->add task to queue")
                Download.STATE_DOWNLOADING -> LogHelper.logError("PreloadVideoService", "video preload state->downloading")
                Download.STATE_COMPLETED -> {
                    // When updateTimeMs is 0, the current clock time is used in its place. With
                    // startTimeMs = 1000 and updateTimeMs = 4500 the listener gets 3500.
                    val completeTime = if(download.updateTimeMs != 0L) download.updateTimeMs else System.currentTimeMillis()
                    downloadListener?.onDownCompleted(completeTime - download.startTimeMs)
                    LogHelper.logError("PreloadVideoService", "video preload state->completed")
                }
                Download.STATE_FAILED -> LogHelper.logWithoutThrowable("PreloadVideoService", "video preload state->failed")
                else -> LogHelper.logError("PreloadVideoService", "video preload state->stop or remove...")
            }
        }
    }
}
