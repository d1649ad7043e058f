/*
 * Runs a repeating countdown tied to the app's first install time. Each 35-minute cycle opens with
 * a 30-minute show phase, followed by a 5-minute hidden phase. Setting a callback starts the loop:
 * restartTimer reports the current phase and the seconds into it, then starts a DownTimeTicker for
 * what is left of that phase. That ticker's onFinish calls restartTimer again. Each tick forwards
 * the phase flag and the whole seconds remaining, and release clears the callback and cancels the
 * ticker to end the loop.
 */
package com.dorvarex.callme.framework.util

import android.os.CountDownTimer
import com.dorvarex.callme.framework.FrameworkLog
import tv.athena.annotation.ProguardKeepClass

/**
 * 共用定时器
 */
class DownTimeUtils {


    companion object DownTimeCompanion {
        /**
         * Show-phase length in seconds (30 minutes); the remaining 300 s of the 2,100-second cycle
         * form the hidden phase.
         */
        private const val DOWN_TIME_DATA = 1800

        fun queryShowTimeInfo(): ShowTimeInfoBean {
            val createdTime = BasicConfig.requireAppContext().packageManager.getPackageInfo(BasicConfig.requireAppContext().packageName, 0).firstInstallTime //获取应用安装时间
            val nowTime = System.currentTimeMillis()
            val cycleTime = 2100000L
            var leftSecTime = (nowTime - createdTime) % cycleTime / 1000
            var show = true
            // For example, 1,900 s into the cycle exceeds 1,800, so time becomes 100 and show is
            // false; restartTimer then counts 300,000 − 100,000 = 200,000 ms.
            if (leftSecTime >= DOWN_TIME_DATA) {
                leftSecTime -= DOWN_TIME_DATA
                show = false
            }
            FrameworkLog.LogHelper.logInfo("DownTimeUtils", "leftSecTime:${leftSecTime}")
            return ShowTimeInfoBean(leftSecTime, show)
        }
    }

    private var callback: IDownTimeCallback? = null
    private var timer: DownTimeTicker? = null

    fun setCallback(callback: IDownTimeCallback?) {
        this.callback = callback
        // Each call starts a fresh ticker and reports the current phase to the new callback at
        // once.
        restartTimer()
    }

    fun getCallback(): IDownTimeCallback? {
        return callback
    }

    /**
     * 重置定时器
     */
    fun restartTimer() {
        this.timer?.cancel()
        val showTimeBean = queryShowTimeInfo()
        this.callback?.showDownTime(showTimeBean.show, showTimeBean.time)
        if (showTimeBean.show) {
            this.timer = DownTimeTicker((DOWN_TIME_DATA * 1000L) - showTimeBean.time * 1000, 1000)
        } else {
            this.timer = DownTimeTicker((5L * 60 * 1000) - showTimeBean.time * 1000, 1000)
        }
        this.timer?.setShow(showTimeBean.show)
        this.timer?.start()
    }

    fun release() {
        this.callback = null
        // Without this cancel, the ticker's onFinish would restart the loop even though the
        // callback is now null.
        timer?.cancel()
    }

    interface IDownTimeCallback {
        fun showDownTime(isShow: Boolean, time: Long)
        fun onTick(isShow: Boolean, secsUntilFinished: Long)
    }

    inner class DownTimeTicker(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        private var isShow = false
        fun setShow(isShow: Boolean) {
            this.isShow = isShow
        }

        override fun onFinish() {
            restartTimer()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so 4,999 ms remaining is reported as 4 seconds.
            getCallback()?.onTick(isShow, millisUntilFinished / 1000)
        }
    }

    @ProguardKeepClass
    data class ShowTimeInfoBean(var time: Long, var show: Boolean)
}
