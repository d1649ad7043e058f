/*
 * Event pairing a mutable error code with the message it concerns.
 */
package com.im.hide.event

import androidx.annotation.Keep
import com.hummer.im.model.chat.Message

@Keep
data class SendMsgLackCoinsEvent(var errCode: Int, var msg: Message)
