/*
 * Groups a list of online users with a server time and an extend string. Each field stays null
 * unless deserialization fills it.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class OnlineUsersForAdminVO {

    val serverTime: Long? = null

    val extend: String? = null

    val list: List<OnlineUserForAdminVO>? = null


    override fun toString(): String {
        return "OnlineUsersForAdminVO(serverTime=$serverTime,extend=$extend,list=$list)"
    }
}
