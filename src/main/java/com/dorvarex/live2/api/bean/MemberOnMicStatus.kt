/*
 * Records one mic action together with the stream id, seat position and user it applies to. The
 * static from only calls the constructor, so Java callers can use it.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class MemberOnMicStatus(
        // 麦上操作
        var status: MyMicStatus,
        // 麦上位置ID
        var mediaStreamId: String,
        // 麦上位置
        var position: Int,
        // 用户id
        var uid: Long
) {
    companion object {
        @JvmStatic
        fun from(status: MyMicStatus, mediaStreamId: String, position: Int, uid: Long): MemberOnMicStatus = MemberOnMicStatus(status, mediaStreamId, position, uid)
    }
}
