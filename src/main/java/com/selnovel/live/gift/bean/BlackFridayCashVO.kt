/*
 * Wraps a nullable list of BlackFridayCashBean options with a show flag and begin and end bounds.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class BlackFridayCashVO(
        var show: Int,
        var beginDate: Long,
        var endDate: Long,
        var chargeList: MutableList<BlackFridayCashBean>? ,
)
