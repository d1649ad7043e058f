package com.dorvarex.callme.framework.util

/** Callers reach RtlUtils' isRtl() through this name. */
object LayoutDirectionUtils {
    @JvmStatic
    fun isRtl(): Boolean = com.dorvarex.callme.framework.util.isRtl()
}
