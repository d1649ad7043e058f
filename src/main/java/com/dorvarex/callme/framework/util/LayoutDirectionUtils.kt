package com.dorvarex.callme.framework.util

/** Callers reach RtlUtils' isRtl() through this name too. */
typealias LayoutDirectionUtils = RtlUtils
