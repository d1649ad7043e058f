package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

/**
 * 添加人促注意事项
 * @param boolVal 控制总开关
 * @param roomTypeConf roomType与计费说明对应映射表
 */
@ProguardKeepClass
data class MultiRoomUserAddVO(
    val boolVal: Boolean,
    val roomTypeConf: Map<Int, MultiRoomTypeConfigVO>,
    val desc: String
)
