package com.dorvarex.callme.hostmatch.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.hostmatch.R

/**
 * Shows whether the anchor is waiting for matches (online) or not, as the server last reported it
 * (AnchorStatus.waitState: 0 not waiting, otherwise the wait type).
 */
class OnLineToggleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var anchorStatus: AnchorStatus? = null

    /** fromServer is true when the server changed the status by itself (auto stop). */
    fun syncOpStatus(status: AnchorStatus?, fromServer: Boolean) {
        anchorStatus = status
        render()
    }

    fun getCurrentAnchorStatus(): AnchorStatus? {
        render()
        return anchorStatus
    }

    fun isOnline(): Boolean = (anchorStatus?.waitState ?: 0) != 0

    private fun render() {
        setText(if (isOnline()) R.string.host_match_status_online else R.string.host_match_status_offline)
    }
}
