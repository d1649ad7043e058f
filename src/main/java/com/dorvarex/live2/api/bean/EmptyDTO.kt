package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 空数据结构保底
 */
@ProguardKeepClass
data class EmptyDTO(
        val serverTime: Long
)
