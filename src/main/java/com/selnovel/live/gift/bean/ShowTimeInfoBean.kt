/*
 * Holds a mutable Long time and a Boolean show flag, with value-based equality from the data
 * class.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ShowTimeInfoBean(var time: Long, var show: Boolean)
