/*
 * Counts elapsed seconds with a CountDownTimer that ticks every second for practically unlimited
 * time. On each tick it formats the count as HH:MM:SS and passes both the number and the text to
 * one listener. startTimer is guarded so that repeated calls do not restart the timer, and
 * stopTimer cancels the timer and zeroes the count. The time fields and the StringBuilder live in
 * the companion object, so every instance shares them.
 */
package tv.athena.live.component.business.broadcasting.accessibility.time

import android.os.CountDownTimer
import tv.athena.live.utils.LiveLogger

class TimerApiImpl : ITimerApi {
    private val tag = "TimerApiImpl"
    /**
     * Can be set from outside so that counting resumes from a given value.
     */
    var elapsedSeconds: Long = 0
        set(value) { field = value }

    private var started: Boolean = false
    private var listener: ObserTimeListener? = null

    private val timer = object : CountDownTimer(Long.MAX_VALUE, 1_000) {
        override fun onFinish() {
        }

        // Formats before incrementing, so the first tick shows 00:00:00 while the listener
        // receives 1. For example, 3725 gives hours 1, minutes 125/60 = 2 and seconds 5, which
        // formats as "01:02:05".
        override fun onTick(millisUntilFinished: Long) {
            hours = elapsedSeconds / secondsPerHour
            minutes = elapsedSeconds % secondsPerHour / secondsPerMinute
            seconds = elapsedSeconds % secondsPerHour % secondsPerMinute

            timeBuilder.delete(0, timeBuilder.length)
            timeBuilder.append(if (hours < 10) "0$hours" else hours)
                .append(":")
                .append(if (minutes < 10) "0$minutes" else minutes)
                .append(":")
                .append(if (seconds < 10) "0$seconds" else seconds)

            elapsedSeconds++
            listener?.changeLiveTime(elapsedSeconds)
            listener?.changeLiveTimeStr(timeBuilder.toString())
        }
    }

    companion object {
        var seconds: Long = 0
        var minutes: Long = 0

        var hours: Long = 0

        var secondsPerMinute: Int = 60
        var secondsPerHour: Int = 3600

        val timeBuilder by lazy { StringBuilder() }
    }

    override fun startTimer() {
        LiveLogger.b(tag, "startTimer [hasStartTime : $started]")
        if (!started) {
            timer.start()
            started = true
        } else {
            return
        }
    }

    override fun stopTimer() {
        LiveLogger.b(tag, "stopTimer() second = $elapsedSeconds")
        elapsedSeconds = 0
        seconds = 0
        hours = 0
        minutes = 0
        timer.cancel()
        started = false
    }

    override fun addObserTimeListener(listener: ObserTimeListener) {
        LiveLogger.b(tag, "addObserTimeListener  $listener")
        // Replaces any earlier listener, so only one is ever notified.
        this.listener = listener
    }

}
