/*
 * Sends periodic heartbeats for a live room through a ChannelHeartAction, plus an immediate beat
 * whenever the app switches between foreground and background. Starting a heartbeat stores the
 * ids, sets appState to 1, builds a new action and replaces the scheduler with a single thread
 * that calls beatIfDue every second. beatNow and beatIfDue are both synchronized and both update
 * lastBeatTime, so a state-change beat restarts the 10-second window. endHeartbeat clears the ids
 * and the action and stops the scheduler.
 */
package tv.athena.live.utils

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.utils.heart.ChannelHeartAction
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object LiveRoomBeatHeartUtils {

    private const val TAG = "LiveRoomBeatHeartUtils"

    val instance: LiveRoomBeatHeartUtils get() = this

    init {
        Sly.subscribe(this)
    }

    private var lastBeatTime = 0L
    /**
     * Marked volatile because the scheduler thread reads heartAction and appState while other
     * threads replace them.
     */
    @Volatile
    private var heartAction: ChannelHeartAction? = null
    private var scheduler: ScheduledExecutorService? = null
    @Volatile
    private var appState: Int = 1
    private var channelId: Long = 0
    private var liveId: Long = 0

    /**
     * app后台/前台切换
     */
    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        LiveLogger.info(
            TAG,
            "appStatus [status : ${applicationStatus.status}]"
        )
        // appState becomes 1 in the foreground and 0 in the background, and every later beat
        // passes it to doAction.
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONFOREGROUND -> {
                LiveLogger.info(TAG, "appOnForeground")
                appState = 1
                beatNow()
            }
            ApplicationStatus.Status.ONBACKGROUND -> {
                LiveLogger.info(TAG, "appOnBackground")
                appState = 0
                beatNow()
            }
            else -> {
            }
        }
    }

    /**
     * 频道心跳
     */
    fun startChanelHeartbeat(channelId: Long, liveId: Long) {
        LiveLogger.info(TAG, "startChanelHeartbeat [$channelId, $liveId]")
        LiveRoomBeatHeartUtils.channelId = channelId
        LiveRoomBeatHeartUtils.liveId = liveId
        appState = 1
        heartAction =
            ChannelHeartAction(liveId, channelId, 1)
        restartScheduler()
    }

    /**
     * 非频道心跳
     */
    fun startLiveHeartbeat(channelId: Long, liveId: Long) {
        LiveLogger.info(TAG, "startLiveHeartbeat [$channelId, $liveId]")
        LiveRoomBeatHeartUtils.channelId = channelId
        LiveRoomBeatHeartUtils.liveId = liveId
        appState = 1
        heartAction =
            ChannelHeartAction(
                liveId,
                channelId,
                2
            )
        restartScheduler()
    }

    /**
     * Rebuilds the action from the stored ids with the argument 1, as startChanelHeartbeat does,
     * without touching appState or the scheduler.
     */
    fun resetHeartAction() {
        heartAction =
            ChannelHeartAction(liveId, channelId, 1)
    }

    /**
     * 结束心跳
     */
    fun endHeartbeat() {
        LiveLogger.info(TAG, "endHeartbeat 关闭心跳")
        channelId = 0
        liveId = 0
        heartAction = null
        // Nulling the field afterwards makes a repeated endHeartbeat skip the shutdown.
        if (scheduler?.isShutdown == false) {
            scheduler?.shutdownNow()
        }
        scheduler = null
    }

    @Synchronized
    private fun beatNow() {
        lastBeatTime = System.currentTimeMillis()
        doHeartAction()
    }

    private fun restartScheduler() {
        // The old executor is shut down first so that only one thread keeps ticking; with an
        // initial delay of 0, the first tick runs at once.
        if (scheduler?.isShutdown == false) {
            scheduler?.shutdownNow()
        }
        scheduler =
            Executors.newSingleThreadScheduledExecutor()
        scheduler?.scheduleAtFixedRate(
            HeartbeatRunnable,
            0,
            1,
            TimeUnit.SECONDS
        )
    }

    private object HeartbeatRunnable : Runnable {
        override fun run() {
            beatIfDue()
        }
    }

    // Ticks every second but beats only once at least 10 seconds have passed
    @Synchronized
    private fun beatIfDue() {
        val now = System.currentTimeMillis()
        val interval = now - lastBeatTime
        // For example, with lastBeatTime at 100000, a tick at 109500 gives 9500 and does nothing,
        // while a tick at 110500 beats and moves lastBeatTime to 110500. Because lastBeatTime
        // starts at 0, the very first tick beats.
        if (interval >= 10000) {
            lastBeatTime = now
            doHeartAction()
        }
    }

    private fun doHeartAction() {
        // Without an action, that is before any start or after endHeartbeat, ticks and app-state
        // changes send nothing.
        heartAction?.doAction(appState)
    }

}
