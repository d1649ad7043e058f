package com.im.hide.event

/**
 * Published on RxBus when the IM session opens (true) or fails to open (false).
 */
data class IMLoginEvent(val loginSuccess: Boolean)
