package com.dorvarex.guestclient.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 双人直播主播实体
 */
@ProguardKeepClass
data class DualAnchorVo(
    val uid: Long,
    var isOpen: Boolean = false,
    val urlH5: String,
    var doubleAnchorH5Payed: Boolean = false
)
