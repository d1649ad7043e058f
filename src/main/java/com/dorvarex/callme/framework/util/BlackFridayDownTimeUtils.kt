/*
 * Splits the time since the app's first install into repeating 35-minute cycles. The first
 * cycleMinutes minutes of each cycle are a show phase and the rest is a hidden phase.
 * queryShowTimeInfo in the companion finds the current phase and how many seconds into it the
 * clock is. restartTimer passes that to the callback and starts a BlackFridayTicker for the rest
 * of that phase. When the ticker finishes it calls restartTimer again, so the phases chain until
 * the ticker is cancelled.
 */
package com.dorvarex.callme.framework.util

import android.os.CountDownTimer
import com.dorvarex.callme.framework.FrameworkLog
import tv.athena.annotation.ProguardKeepClass

/**
 * 黑五的定时器
 */
class BlackFridayDownTimeUtils {
    companion object BlackFridayCompanion {
        private var cycleMinutes = 0

        fun getCycleMinutes(): Int {
            return cycleMinutes
        }

        fun queryShowTimeInfo(): ShowTimeInfoBean {
            val createdTime = BasicConfig.requireAppContext().packageManager.getPackageInfo(BasicConfig.requireAppContext().packageName, 0).firstInstallTime //获取应用安装时间
            val nowTime = System.currentTimeMillis()
            // 2,100,000 ms is 35 minutes, the same cycle length that restartTimer's hidden-phase
            // duration assumes.
            val cycleTime = 2100000L

            // Gives the position within the current cycle in whole seconds; for example, 40
            // minutes after install gives 2,400,000 % 2,100,000 = 300,000 ms, so 300 s.
            var leftSecTime = (nowTime - createdTime) % cycleTime / 1000
            var show = true

            // Past the show phase, the value is rebased to seconds into the hidden phase: with
            // cycleMinutes at 20 and 1,500 s into the cycle, time becomes 300 and show is false.
            if (leftSecTime >= getCycleMinutes() * 60) {
                leftSecTime -= getCycleMinutes() * 60
                show = false
            }
            FrameworkLog.LogHelper.logInfo("DownTimeUtils", "leftSecTime:${leftSecTime}")
            return ShowTimeInfoBean(leftSecTime, show)
        }
    }

    private var callback: IDownTimeCallback? = null
    private var timer: BlackFridayTicker? = null


    fun getCallback(): IDownTimeCallback? {
        return callback
    }

    /**
     * 重置定时器
     */
    fun restartTimer() {
        // The old ticker is cancelled first so that only one ticker keeps counting, since each
        // ticker's onFinish calls back into this method.
        this.timer?.cancel()
        val showTimeBean = queryShowTimeInfo()
        this.callback?.showDownTime(showTimeBean.show, showTimeBean.time)
        if (showTimeBean.show) {
            // The duration is whatever remains of the current phase. The hidden phase lasts for the
            // rest of the 35-minute cycle.
            this.timer = BlackFridayTicker(cycleMinutes * 60 * 1000 - showTimeBean.time * 1000, 1000)
        } else {
            this.timer = BlackFridayTicker((35 - cycleMinutes) * 60 * 1000L - showTimeBean.time * 1000, 1000)
        }
        // The ticker forwards this flag with every tick, so the callback knows which phase the
        // seconds belong to.
        this.timer?.setShow(showTimeBean.show)
        this.timer?.start()
    }

    interface IDownTimeCallback {
        fun showDownTime(isShow: Boolean, time: Long)
        fun onTick(isShow: Boolean, secsUntilFinished: Long)
    }

    inner class BlackFridayTicker(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        private var isShow = false
        fun setShow(isShow: Boolean) {
            this.isShow = isShow
        }

        override fun onFinish() {
            restartTimer()
        }

        override fun onTick(millisUntilFinished: Long) {
            getCallback()?.onTick(isShow, millisUntilFinished / 1000)
        }
    }

    @ProguardKeepClass
    data class ShowTimeInfoBean(var time: Long, var show: Boolean)
}
