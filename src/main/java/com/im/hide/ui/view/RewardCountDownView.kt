/*
 * Shows a five-minute countdown that starts from the newest text message in a chat, or an overtime
 * label once that window has passed. The owner passes the message list to updateWithMessages,
 * which picks the newest text-type message and hides the whole view in several cases, such as when
 * the user sent that message. Otherwise it either starts a CountDownTimer for the time left or
 * switches straight to the overtime label. Each tick rewrites the countdown text, and when the
 * timer finishes or the window has already passed, the overtime label is shown and the registered
 * RewardCountDownCallback is notified.
 */
package com.im.hide.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.hummer.im.HMR
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Text
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.R
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.model.ChatMessage

class RewardCountDownView @JvmOverloads constructor(
    context: Context,
    atts: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, atts, defStyle) {

    /**
     * Notified whenever the window is found or becomes expired, from updateWithMessages or from
     * the timer's onFinish.
     */
    private var countDownCallback: RewardCountDownCallback? = null

    companion object {
    }

    /**
     * Holds at most one timer in use, because startCountDown cancels the previous one before
     * replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    interface RewardCountDownCallback {
        fun onRewardCountDownOverTime()
    }

    /**
     * Inflating into this view is what lets the later findViewById calls for countDownView and
     * overtimeView resolve.
     */
    init {
        View.inflate(
            getContext(),
            R.layout.reward_count_down_view, this
        )
    }

    fun setCountDownCallback(callback: RewardCountDownCallback) {
        this.countDownCallback = callback
    }

    fun updateWithMessages(removeFeature: Boolean, messages: List<ChatMessage>?) {
        // A null list or removeFeature set to true stops any running timer and hides the view
        // entirely.
        if (removeFeature || messages == null) {
            cancelCountDown()
            visibility = GONE
            return
        }
        var lastMsg: Message? = null
        // Walks from the end of the list to find the newest Text or CustomTextContent message; for
        // example, [Text A, image B] picks A.
        for (i in messages.size - 1 downTo 0) {
            if (messages[i].message.content is Text
                || messages[i].message.content is CustomTextContent
            ) {
                lastMsg = messages[i].message
                break
            }
        }
        // With no text message the method returns early, so the current visibility and any running
        // timer stay as they were.
        if (lastMsg == null) {
            return
        }
        if (HMR.isMe(lastMsg.sender)) {
            cancelCountDown()
            visibility = GONE
            return
        }
        if (lastMsg.appExtra != null) {
            val extra = Gson().fromJson(lastMsg.appExtra, ChatMsgExtraBean::class.java)
            // Hides the view only when normalOrder is explicitly false and the current user is the
            // receiver; a missing or true normalOrder falls through to the countdown.
            if (extra?.normalOrder != null && extra.normalOrder == false && HMR.isMe(lastMsg.receiver)) {
                cancelCountDown()
                visibility = GONE
                return
            }
        }

        visibility = VISIBLE
        // Uses the absolute difference, so a timestamp 2 minutes in the future counts as 2 minutes
        // elapsed.
        var passTime = System.currentTimeMillis() - lastMsg.timestamp
        if (passTime < 0) passTime = -passTime
        // The window is 5 * 60 * 1000 = 300000 ms; a message 60000 ms old starts a 240000 ms
        // timer.
        if (passTime < 5 * 60 * 1000L) {
            startCountDown(passTime = 5 * 60 * 1000L - passTime)
            val countDownView = findViewById<TextView>(R.id.countDownView)
            countDownView.visibility = View.VISIBLE

            val overTimeView = findViewById<TextView>(R.id.overtimeView)
            overTimeView.visibility = View.GONE

        } else {
            val countDownView = findViewById<TextView>(R.id.countDownView)
            countDownView.visibility = View.GONE

            val overTimeView = findViewById<TextView>(R.id.overtimeView)
            overTimeView.visibility = View.VISIBLE

            // Each call that reaches this branch fires the callback again, so it can run many
            // times for the same message.
            countDownCallback?.onRewardCountDownOverTime()
        }
    }

    /**
     * passTime here is the time remaining, not the time already passed.
     */
    private fun startCountDown(passTime: Long) {
        cancelCountDown()
        countDownTimer = object : CountDownTimer(passTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 239500 ms left gives 239 s, then 3 min and 59 s, shown as "03:59". The
                // literal "0" before minutes is enough because the duration never exceeds 300000
                // ms.
                val seconds = millisUntilFinished / 1000
                val minutes = seconds / 60
                val remainingSeconds = seconds % 60
                var secondStr = remainingSeconds.toString()
                if (remainingSeconds < 10)
                    secondStr = "0$remainingSeconds"
                tv.athena.klog.api.KLog.debug(
                    "RewardCountDownView",
                    "seconds remaining: 0$minutes:$secondStr"
                )
                val countDownView = findViewById<TextView>(R.id.countDownView)
                countDownView.text = "0$minutes:$secondStr"
            }

            // Ends in the same state as the overtime branch of updateWithMessages: countdown
            // hidden, overtime shown, callback fired.
            override fun onFinish() {
                tv.athena.klog.api.KLog.debug(
                    "RewardCountDownView",
                    "seconds onFinish:" + Thread.currentThread().name
                )
                val countDownView = findViewById<TextView>(R.id.countDownView)
                countDownView.visibility = View.GONE

                val overTimeView = findViewById<TextView>(R.id.overtimeView)
                overTimeView.visibility = View.VISIBLE

                countDownCallback?.onRewardCountDownOverTime()
            }
        }.also { timer ->
            timer.start()
        }
    }

    /**
     * Stops further ticks and onFinish; the field keeps the cancelled timer, and a null timer
     * makes this do nothing.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
    }

}
