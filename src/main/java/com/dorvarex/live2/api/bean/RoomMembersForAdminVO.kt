/*
 * Admin response wrapping a server timestamp, an extend string and a member list; all three are
 * nullable with private setters, so readers must null-check them.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * @Description 给房管拉取房间用户信息
 */
@ProguardKeepClass
class RoomMembersForAdminVO {
    /**
     * 当前服务器时间戳
     */
    var serverTime : Long? = null
        private set
    var extend: String? = null
        private set
    var list: MutableList<RoomMemberForAdminVO>? = null
        private set

    override fun toString(): String {
        return "RoomMembersForAdminVO(serverTime=$serverTime,extend=$extend,list=$list)"
    }
}
