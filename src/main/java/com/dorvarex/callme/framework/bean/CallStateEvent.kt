/*
 * Event holding an accept flag, an Int marked with NotAcceptType, and a uid that defaults to 0.
 */
package com.dorvarex.callme.framework.bean

import androidx.annotation.Keep

@Keep
data class CallStateEvent(var isAccept: Boolean, val notAcceptType: @NotAcceptType Int, val uid: Long = 0)
