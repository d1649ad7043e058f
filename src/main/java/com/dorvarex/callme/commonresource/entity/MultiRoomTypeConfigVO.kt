/*
 * Data holder that pairs a room type with its billing type and billing description.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class MultiRoomTypeConfigVO(
    // 房间类型
    private val roomType: Int,
    // 计费类型
    var billType: Int,
    // 计费说明
    val billDesc: String
)
