/*
 * Event carrying one mutable integer code, kept intact by @Keep.
 */
package com.im.hide.event

import androidx.annotation.Keep

@Keep
data class MsgSendFailedEvent(var code: Int)
