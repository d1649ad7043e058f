/*
 * Shows either a coin icon, which opens the reward dialog on tap, or a countdown to local
 * midnight. setCountdownActive switches between the two and starts or stops a tick that reposts
 * itself every second. Dialog buttons dismiss the dialog and then reach the listener.
 */
package com.dorvarex.callme.hostmatch.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.hostmatch.R
import java.util.Calendar
import java.util.Locale

/**
 * The daily boost-video reward entry on the matching tab. While today's reward is still open it
 * shows the coin icon, and a tap offers the reward dialog; once earned (countdown active) it counts
 * down to the next day instead.
 */
class BoostRewardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnRewardClickListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    private val iconView = ImageView(context).apply { setImageResource(R.drawable.icon_boost_coin) }
    private val countdownView = TextView(context).apply { visibility = View.GONE }
    private var listener: OnRewardClickListener? = null
    private var countdownActive = false
    /**
     * Updates the text and reposts itself one second later, so it runs until removed.
     */
    private val tick = object : Runnable {
        override fun run() {
            countdownView.text = formatLeft(millisToNextDay())
            postDelayed(this, 1000L)
        }
    }

    init {
        addView(iconView)
        addView(countdownView)
        // Taps are ignored while the countdown shows.
        setOnClickListener {
            if (!countdownActive) showRewardDialog()
        }
    }

    fun setOnRewardClickListener(listener: OnRewardClickListener?) {
        this.listener = listener
    }

    fun setCountdownActive(active: Boolean) {
        countdownActive = active
        iconView.visibility = if (active) View.GONE else View.VISIBLE
        countdownView.visibility = if (active) View.VISIBLE else View.GONE
        // Removing first keeps a single tick loop running when setCountdownActive(true) is called
        // again.
        removeCallbacks(tick)
        // Runs at once so the text is right before the first second passes.
        if (active) tick.run()
    }

    fun showRewardDialog() {
        val dialog = BoostRewardDialog(context)
        dialog.bottomListener = object : BoostRewardDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                // The dialog closes before the listener runs, so the listener may open other UI.
                dialog.dismiss()
                listener?.onPositiveClick()
            }

            override fun onNegativeClick() {
                dialog.dismiss()
                listener?.onNegativeClick()
            }
        }
        dialog.show()
    }

    override fun onDetachedFromWindow() {
        // Stops the ticks so a detached view does not keep reposting.
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    /**
     * Moves to the next day and zeroes the clock, giving the next local midnight in the default
     * time zone.
     */
    private fun millisToNextDay(): Long {
        val next = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return next.timeInMillis - System.currentTimeMillis()
    }

    private fun formatLeft(millis: Long): String {
        val seconds = millis / 1000
        // For 3723000 ms: 3723 s gives 01 hours, 3723/60 % 60 = 02 minutes and 03 seconds, so
        // "01:02:03".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
