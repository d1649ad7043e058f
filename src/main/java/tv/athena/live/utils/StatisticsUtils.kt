/*
 * Measures how long live-room calls take and reports each outcome, with its duration and the
 * current uid, through HiidoSDK's return-code report. Starting audio, video, thunder or a per-uid
 * thunder play stores a start time and queues a message 60 seconds ahead on a background handler.
 * The matching notify call reports the elapsed time, and a reset call drops both the stored time
 * and the queued message. If the message fires first, the handler reports "live_room_timeout"
 * instead. Generic events follow the same pattern through a uri-keyed map of begin times, guarded
 * by the map's own lock.
 */
package tv.athena.live.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.yy.hiidostatis.api.HiidoSDK
import tv.athena.live.config.UriConfig

/**
 *LiveSdk服务调用时间统计类
 *
 */
object StatisticsUtils {

    private val TAG = StatisticsUtils::class.java.simpleName


    /**
     * Start times are in epoch milliseconds, and 0 means none is stored. Success reports subtract
     * these from the current time.
     */
    private var audioStartTime = 0L
    private var videoStartTime = 0L
    private var thunderStartTime = 0L
    private var cdnStartTime = 0L
    /**
     * Runs the timeout handling off the caller's thread. It is started in init before the handler
     * is built.
     */
    private val handlerThread = HandlerThread("StatisticsUtils")
    /**
     * Per-uid thunder play start times, keyed by the decimal text of the code from
     * uidToMessageWhat. The handler's else branch can therefore find a start again from msg.what.
     */
    private val thunderStartTimes = HashMap<String, Long>()

    /**
     * Sent with every report under the key "uid", and stays empty until setUid is called.
     */
    private var uid: String = ""

    /**
     * Open events by uri. An event that has finished or been interrupted keeps its key with a null
     * value, so a null entry means the event is not running.
     */
    private val eventWrappers = HashMap<String, EventWrapper?>()

    fun setUid(uid: String) {
        StatisticsUtils.uid = uid
    }

    fun setThunderPlayTime(uid: String, startTime: Long) {
        try {
            // Resetting first removes a timeout queued by an earlier start for the same code, so
            // that timeout cannot fire against this new start.
            resetThunderPlayTime(uid)
            val what = uidToMessageWhat(uid)
            thunderStartTimes[what.toString()] = startTime
            handler?.sendMessageDelayed(handler!!.obtainMessage(what), 60 * 1000)
            LiveLogger.info(TAG, "setThunderPlayTime uid = $uid + what = $what")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    // Handler message code derived from the numeric uid, or -1 if the uid is not a number
    fun uidToMessageWhat(uid: String): Int {
        // Keeps the last four digits and shifts them into 20000..29999 for non-negative uids, away
        // from the fixed codes 10001–10005. For example, "123456789" gives 6789 + 20000 = 26789.
        // Uids sharing their last four digits share a code, so a later set replaces the other
        // uid's start and timeout.
        return try {
            (uid.toLong() % 10000 + 20000).toInt()
        } catch (t: Throwable) {
            t.printStackTrace()
            -1
        }

    }

    fun resetThunderPlayTime(uid: String) {
        try {
            val what = uidToMessageWhat(uid)
            thunderStartTimes.remove(what.toString())
            handler?.removeMessages(what)
            LiveLogger.info(TAG, "resetThunderPlayTime uid = $uid + what = $what")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun setAudioStartTime(startTime: Long) {
        // Clearing first removes any queued 10001, so at most one audio timeout is pending.
        resetAudioStartTime()
        audioStartTime = startTime
        handler?.sendMessageDelayed(handler!!.obtainMessage(10001), 60 * 1000)
    }

    @JvmStatic
    fun resetAudioStartTime() {
        audioStartTime = 0L
        handler?.removeMessages(10001)
    }


    @JvmStatic
    fun setVideoStartTime(startTime: Long) {
        resetVideoStartTime()
        videoStartTime = startTime
        handler?.sendMessageDelayed(handler!!.obtainMessage(10002), 60 * 1000)
    }

    @JvmStatic
    fun resetVideoStartTime() {
        videoStartTime = 0L
        handler?.removeMessages(10002)
    }

    @JvmStatic
    fun setThunderStartTime(startTime: Long) {
        resetThunderStartTime()
        thunderStartTime = startTime
        handler?.sendMessageDelayed(handler!!.obtainMessage(10003), 60 * 1000)
    }

    @JvmStatic
    fun resetThunderStartTime() {
        thunderStartTime = 0L
        handler?.removeMessages(10003)
    }


    /**
     * A new map is made for each call that passes none. The uid is written into whatever map is
     * passed.
     */
    private fun reportEvent(uri: String, spendTime: Long, code: String, map: HashMap<String, String> = HashMap()) {
        map["uid"] = uid
        LiveLogger.info(TAG, "reportReturnCode uid = $uid")
        HiidoSDK.instance().reportReturnCode(50333, uri, spendTime, code, map)
    }

    /**
     *@param spendTime 接口调用时间
     */
    @JvmStatic
    fun notifyJoinRoom(code: String, spendTime: Long) {
        reportEvent(UriConfig.INSTANCE.joinRoomUri(), spendTime, code)
        LiveLogger.info(TAG, "notifyJoinRoom spendTime = $spendTime uri = ${UriConfig.INSTANCE.joinRoomUri()} code = $code")
    }

    /**
     * @param spendTime 接口调用时间
     */
    @JvmStatic
    fun notifyStartLiveForVideo(code: String, spendTime: Long = 0L) {
        // Only the success code "0" measures from the stored start. Other codes report the
        // caller's spendTime, which is 60 000 for the handler's timeouts.
        val result = if (code == "0") {
            System.currentTimeMillis() - videoStartTime
        } else spendTime
        reportEvent(UriConfig.INSTANCE.videoUri(), result, code)
        LiveLogger.info(TAG, "notifyStartLiveForVideo spendTime = $result uri = ${UriConfig.INSTANCE.videoUri()} code = $code")
    }

    /**
     * @param spendTime 接口调用时间
     */
    @JvmStatic
    fun notifyStartLiveForAudio(code: String, spendTime: Long = 0L) {
        val result = if (code == "0") {
            System.currentTimeMillis() - audioStartTime
        } else spendTime
        reportEvent(UriConfig.INSTANCE.audioUri(), result, code)
        LiveLogger.info(TAG, "notifyStartLiveForAudio spendTime = $result uri = ${UriConfig.INSTANCE.audioUri()} code = $code")
    }


    /**
     * @param spendTime 接口调用时间
     */
    @JvmStatic
    fun notifyThunderPlay(what: String, code: String, spendTime: Long = 0L) {
        val result = if (code == "0") {
            // Falls back to spendTime when no start was stored for this code, for example after a reset.
            val startTime = thunderStartTimes[what]
            if (startTime != null) {
                System.currentTimeMillis() - startTime
            } else spendTime
        } else spendTime
        reportEvent(UriConfig.INSTANCE.thunderUri(), result, code)
        LiveLogger.info(TAG, "notifyThunderPlay spendTime = $result uri = ${UriConfig.INSTANCE.thunderUri()} code = $code what = $what")
    }


    @JvmStatic
    fun notifyCdnPlay(code: String) {
        // Takes no spendTime and measures from cdnStartTime for every code, the handler's timeout
        // included.
        val spendTime = System.currentTimeMillis() - cdnStartTime
        reportEvent(UriConfig.INSTANCE.cdnUri(), spendTime, code)
        LiveLogger.info(TAG, "notifyCdnPlay spendTime = $spendTime uri = ${UriConfig.INSTANCE.cdnUri()} code = $code")
    }

    /**
     *@param spendTime 接口调用时间
     */

    @JvmStatic
    fun notifyServiceApi(uri: String, spendTime: Long, code: String) {
        reportEvent(uri, spendTime, code)
        LiveLogger.info(TAG, "notifyServiceApi spendTime = $spendTime uri = $uri code = $code")
    }


    /**
     * Holds the begin time and tag of one open event. Equality and hash cover both fields.
     */
    class EventWrapper(val beginTime: Long, val tag: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventWrapper) return false

            if (beginTime != other.beginTime) return false
            if (tag != other.tag) return false

            return true
        }

        override fun hashCode(): Int {
            var result = beginTime.hashCode()
            result = 31 * result + tag.hashCode()
            return result
        }

        override fun toString(): String {
            return "EventWrapper(beginTime=$beginTime, tag=$tag)"
        }

    }
    /**
     * begin and end event
     *
     * Any event has a tag {tag} to judge which event to cover or destroy or error
     */

    @JvmStatic
    fun resetAll() {
        try {
            // Leaves audioStartTime, videoStartTime and thunderStartTime as they are.
            thunderStartTimes.clear()
            synchronized(eventWrappers) { eventWrappers.clear() }
            // A null token removes every pending message and callback, so no timeout queued before
            // the reset is reported.
            handler?.removeCallbacksAndMessages(null)
            LiveLogger.info(TAG, "resetAll")
        } catch (t: Throwable) {
            LiveLogger.warn(TAG, "resetAll error ${t.message}")
        }
    }

    @JvmStatic
    fun addBeginEvent(uri: String, tag: String) {
        synchronized(eventWrappers) {
        // An unfinished event for this uri is reported as "interrupt" before it is replaced.
        // setEventInvalid takes the same lock again, which the owning thread is allowed to do.
        val e = eventWrappers[uri]
        if (e != null) {
            LiveLogger.warn(TAG, "addBeginEvent cover unFinish event: $uri")
            setEventInvalid(uri)
        }
        LiveLogger.warn(TAG, "addBeginEvent uri=$uri tag=$tag")
        eventWrappers[uri] = EventWrapper(System.currentTimeMillis(), tag)
        }

        // Each begin queues its own 10005 sweep, sent outside the lock. An earlier sweep skips
        // this event until it is 60 seconds old.
        handler?.sendMessageDelayed(handler!!.obtainMessage(10005), 60 * 1000)
    }

    @JvmStatic
    fun addBeginEventWithTime(uri: String, beginTime: Long, tag: String) {
        synchronized(eventWrappers) {
        val e = eventWrappers[uri]
        if (e != null) {
            LiveLogger.warn(TAG, "addBeginEventWithTime cover unFinish event: $uri")
            setEventInvalid(uri)
        }
        LiveLogger.warn(TAG, "addBeginEventWithTime uri=$uri tag=$tag")
        // The caller's beginTime drives both the reported duration and the sweep. A beginTime 30
        // 000 ms in the past is 90 000 ms old when this call's sweep fires, so it times out then.
        // A beginTime of 0 or less is never swept.
        eventWrappers[uri] = EventWrapper(beginTime, tag)
        }

        handler?.sendMessageDelayed(handler!!.obtainMessage(10005), 60 * 1000)
    }


    @JvmStatic
    fun addEndEvent(uri: String, resultCode: String, tag: String) = synchronized(eventWrappers) {
        val e = eventWrappers[uri]

        // A tag mismatch ends nothing: the event stays open and can still time out or be
        // interrupted.
        if (e != null && e.tag == tag) {
            val timeCount = System.currentTimeMillis() - e.beginTime

            LiveLogger.info(TAG, "addEndEvent, uri=$uri resultCode=$resultCode tag=$tag spendTime=$timeCount")
            reportEvent(uri, timeCount, resultCode)
            // Sets null rather than removing the key, so the 10005 sweep can call this while
            // iterating without changing the map's structure.
            eventWrappers[uri] = null
        }
        Unit
    }

    @JvmStatic
    fun isEventRunning(uri: String, tag: String): Boolean {
        synchronized(eventWrappers) {
            for ((eventUri, eventWrapper) in eventWrappers) {
                // A null wrapper gives a null tag, which never equals the non-null tag, so
                // finished events count as not running.
                if (eventUri == uri && eventWrapper?.tag == tag) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun setEventInvalid(uri: String) = synchronized(eventWrappers) {
        val wrapper = eventWrappers[uri]
        if (wrapper != null) {
            LiveLogger.info(TAG, "setEventInvalid invalid, uri=$uri")
            val timeCount = System.currentTimeMillis() - wrapper.beginTime
            eventWrappers[uri] = null
            reportEvent(uri, timeCount, "interrupt")
        }
        Unit
    }

    /**
     * Kotlin runs initializers in textual order, so this start happens before the handler below
     * asks for the looper. HandlerThread.getLooper returns null for a thread that has not started.
     */
    init {
        handlerThread.start()
    }

    // Reports a timeout for every tracked call that did not finish within 60 seconds
    private var handler: Handler? = object : Handler(handlerThread.looper) {
        // Runs on handlerThread. The fixed codes call their notify method with 60 000 ms. Any
        // other code is a per-uid thunder code, passed as text so notifyThunderPlay finds its
        // start.
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                10001 -> {
                    StatisticsUtils.notifyStartLiveForAudio("live_room_timeout", 60 * 1000)
                }
                10002 -> {
                    StatisticsUtils.notifyStartLiveForVideo("live_room_timeout", 60 * 1000)
                }
                10003 -> {
                    StatisticsUtils.notifyJoinRoom("live_room_timeout", 60 * 1000)
                }
                10004 -> {
                    StatisticsUtils.notifyCdnPlay("live_room_timeout")
                }
                10005 -> {
                    synchronized(eventWrappers) {
                    for ((uri, wrapper) in eventWrappers) {
                        if (wrapper != null) {
                            val beginTime = wrapper.beginTime
                            val currentTimeMillis = System.currentTimeMillis()
                            // Only events begun at a positive time and at least 60 000 ms old
                            // match. For example, an event begun at t and swept at t + 60 000
                            // qualifies.
                            if (beginTime > 0 && currentTimeMillis - beginTime >= 60 * 1000) {
                                // addEndEvent re-enters the held lock and only replaces this
                                // entry's value, so the iteration continues.
                                addEndEvent(uri, "live_room_timeout", wrapper.tag)
                            }
                        }
                    }
                    }
                }
                else -> {
                    StatisticsUtils.notifyThunderPlay(msg?.what.toString(), "live_room_timeout", 60 * 1000)
                }
            }
            LiveLogger.info(TAG, " what = ${msg?.what}")
        }
    }
}
