/*
 * A Handler that reads each message's obj as an elapsed Long and passes it to the listener set
 * through setTickListener, if one is set.
 */
package com.im.hide.ui.voicerecorder

import android.os.Handler
import android.os.Message

class TickHandler : Handler() {
    private var tickListener: ((Long) -> Unit)? = null

    fun setTickListener(tickListener: ((Long) -> Unit)?) {
        this.tickListener = tickListener
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // obj must be a Long; a null message or any other type makes this cast throw.
        val elapsed = msg?.obj as Long
        tickListener?.invoke(elapsed)
    }
}
