/*
 * Binds a StreamLightEntry into three views built in code and hides them after the delay kept in
 * displayTime. setStreamLightData and setAction both go through scheduleHide, which cancels any
 * pending hide before posting a new one, so only one hide is pending at a time. hideNow clears the
 * entry, so the getters return null until the next entry arrives.
 */
package com.selnovel.live.gift.streamlight.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.selnovel.live.gift.streamlight.model.StreamLightAction
import com.selnovel.live.gift.streamlight.model.StreamLightEntry

/**
 * One stream-light slot: sender, gift icon and combo count. It shows an entry for its display
 * time (once per merged repeat), a combo update restarts that time, and then it hides, telling the
 * listener when hiding starts and ends.
 */
class StreamLightItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnHideListener {
        fun onStreamHide()
        fun onStreamStartHide()
    }

    private val tvText = TextView(context)
    private val ivGiftIcon = ImageView(context)
    private val tvCount = TextView(context)
    private var hideListener: OnHideListener? = null
    private var entry: StreamLightEntry? = null
    private var displayTime = 0L
    private val hideRunnable = Runnable { hideNow() }

    init {
        orientation = HORIZONTAL
        addView(tvText)
        addView(ivGiftIcon)
        addView(tvCount)
    }

    fun setHideListener(listener: OnHideListener?) {
        hideListener = listener
    }

    fun setStreamLightData(entry: StreamLightEntry) {
        this.entry = entry
        tvText.text = "${entry.senderNickname} → ${entry.receiverNickname}"
        tvCount.text = "x${entry.count}"
        GlideUtils.load(ivGiftIcon, entry.staticIconUrl)
        visibility = VISIBLE
        // A times value below 1 counts as one showing: delayTime 3000 with times 0 gives 3000 ms,
        // and with times 3 gives 9000 ms.
        displayTime = entry.delayTime * maxOf(entry.times, 1)
        scheduleHide()
    }

    fun setAction(action: StreamLightAction) {
        tvCount.text = "x${action.value}"
        // The action's displayTime replaces the current delay rather than adding to the time that
        // is left.
        displayTime = action.displayTime
        scheduleHide()
    }

    fun getIvGiftIcon(): ImageView = ivGiftIcon

    fun getRecieveUid(): Long? = entry?.info?.recveruid

    fun getGiftUrl(): String? = entry?.staticIconUrl

    private fun scheduleHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, displayTime)
    }

    private fun hideNow() {
        // onStreamStartHide fires while the entry is still set, so the listener can still read
        // getRecieveUid and getGiftUrl; onStreamHide fires after the entry is cleared. INVISIBLE
        // keeps the slot's space in the layout.
        hideListener?.onStreamStartHide()
        visibility = INVISIBLE
        entry = null
        hideListener?.onStreamHide()
    }

    override fun onDetachedFromWindow() {
        // Cancels the pending hide so it cannot run after detach. In that case neither listener
        // method is called.
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }
}
