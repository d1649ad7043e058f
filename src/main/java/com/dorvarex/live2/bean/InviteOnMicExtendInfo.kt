package com.dorvarex.live2.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * @param type Byte            1-接受邀请；2拒绝邀请；
 * @param entranceRoomPayCount Int? 房间已付费人数
 */
@ProguardKeepClass
data class InviteOnMicExtendInfo(
    var autoAccept: Boolean?,
    var avatarList: MutableList<String>?,
    var entranceRoomPayCount: Int?,
    var interconnectPayCount: Int?,
    var liveBzType: Int?,
    var serialId: String?,
    var sid: Long?,
    var nickName: String?,
    var avatar:String?,
    var age: Int,
    var region:String?,
    var sex: Int,
    var regionIcon:String?,
    var type: Byte?
)
