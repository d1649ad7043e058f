package com.dorvarex.live.chatinput

import android.content.Context
import android.widget.TextView

/**
 * What the chat input bar hands on: the text as it changes, and the message to send. sendMsg
 * answers true once the message went out (the bar then clears itself).
 */
interface IChatBarController {
    fun onTextChange(text: CharSequence?)

    fun sendMsg(context: Context?, msg: String?, editText: TextView?, isFromButton: BooleanArray?, isDefault: String?): Boolean
}
