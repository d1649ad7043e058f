/*
 * Shows a countdown label and a recharge button, and when the countdown ends it tells a listener.
 * startCountDown writes the starting seconds and runs a CountTimer that ticks once a second and
 * rewrites the label with the seconds left. A tap on the button looks up WalletApi through
 * ServiceAxis and opens its recharge dialog with the host activity's fragment manager. If payment
 * fails or the dialog is dismissed, the button is made visible; if payment succeeds, the parent
 * container is emptied. The view's context must be a FragmentActivity for the click path to work.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.WalletApi
import tv.athena.core.axis.ServiceAxis
import kotlin.math.roundToInt

/**
 * 金币不足浮动倒计时页面
 */
class FloatCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var inflater: LayoutInflater
    /**
     * Holds at most one running timer; startCountDown replaces it each time.
     */
    private var countDownTimer: CountTimer? = null
    /**
     * Set by startCountDown and called once, when the timer finishes.
     */
    private var listener: CountListerner? = null

    init {
        inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(GiftResources.Layouts.float_count_down_view, this)
        findViewById<Button>(GiftResources.Ids.recharge_bt).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // If no WalletApi service is registered, the tap does nothing.
                ServiceAxis.instance.getService(WalletApi::class.java)?.also { service ->
                    val fragmentManager = (context as FragmentActivity).supportFragmentManager
                    service.showRechargeCoinsDialog(fragmentManager, 4, 30L, object : CoinsChargeListener {

                        override fun onPayFail(code: Int, failReason: String?) {
                            // Failure and dismissal both leave the button visible so the user can
                            // try again.
                            val btn = findViewById<Button>(GiftResources.Ids.recharge_bt)
                            btn?.visibility = View.VISIBLE
                        }

                        override fun onDisMiss() {
                            val btn = findViewById<Button>(GiftResources.Ids.recharge_bt)
                            btn?.visibility = View.VISIBLE
                        }

                        override fun onPaySuccess() {
                            // The anonymous listener has no parent of its own, so this is the
                            // view's parent; clearing it removes this view and all of its
                            // siblings.
                            val parent = parent
                            if (parent is ViewGroup) {
                                parent.removeAllViews()
                            }
                        }
                    })
                }
            }
        })
    }

    fun startCountDown(countDownTime: Int, countListerner: CountListerner) {
        val timeView = findViewById<TextView>(GiftResources.Ids.tv_time)
        timeView?.let {
            it.text = countDownTime.toString()
        }
        listener = countListerner
        // Cancels any earlier timer first, so two timers never tick or fire onCountDownFinish
        // together.
        countDownTimer?.cancel()
        // Seconds become milliseconds, for example 10 becomes 10000 ms with a 1000 ms tick.
        countDownTimer = CountTimer(countDownTime * 1000L, 1000)
        countDownTimer?.start()
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    inner class CountTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            listener?.onCountDownFinish()
            // The listener runs before the cancel, and onFinish leaves the label as the last tick
            // set it.
            cancelCountDown()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounds to the nearest second because the remaining time arrives slightly under whole
            // seconds, for example 8997 ms shows 9.
            val seconds = (millisUntilFinished * 1.0 / 1000L).roundToInt()
            val timeView = findViewById<TextView>(GiftResources.Ids.tv_time)
            timeView.text = seconds.toString()
        }
    }

    interface CountListerner {

        fun onCountDownFinish()
    }
}
