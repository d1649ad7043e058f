/*
 * Read-only broadcast payload with the server time and the counts of ordinary and anchor
 * applicants. Every field starts null and has a private setter, so outside code cannot assign
 * them.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 广播多人直播间信息
 */
@ProguardKeepClass
class BroadcastMultiLiveRoomInfoVO {
    /**
     * 服务器时间
     */
    var serverTime: Long? = null
        private set
    /**
     * 普通申请上麦人数量
     */
    var ordinaryApplyInterNum: Int? = null
        private set
    /**
     * 主播申请上麦人数量
     */
    var anchorApplyInterNum: Int? = null
        private set

    override fun toString(): String {
        return "BroadcastMultiLiveRoomInfoVO(serverTime=$serverTime,ordinaryApplyInterNum=$ordinaryApplyInterNum," +
                "anchorApplyInterNum=$anchorApplyInterNum)"
    }

}
