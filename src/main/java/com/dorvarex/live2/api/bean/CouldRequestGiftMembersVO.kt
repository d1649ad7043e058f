/*
 * Read-only list of members who may be asked for gifts, with a server time and an extend string.
 * Each field starts null, and its setter is private.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 可以申请礼物的用户列表
 */
@ProguardKeepClass
class CouldRequestGiftMembersVO {
    /**
     * 服务时间
     */
    var serverTime: Long? = null
        private set
    var extend: String? = null
        private set
    /**
     * 用户列表
     */
    var list: List<CouldRequestGiftMemberVO>? = null
        private set

    override fun toString(): String {
        return "CouldRequestGiftMembersVO(serverTime=$serverTime,extend=$extend,list=$list)"
    }

}
