/*
 * Read-only holder of a successful private invite from a multi-person live room: server timestamp,
 * inviting user and invited user, all nullable with private setters.
 */
package com.dorvarex.live2.api.bean

import com.dorvarex.callme.commonresource.entity.UserInfo

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class PrivateInviteSuccessFromMultiLiveVO {
    /**
     * 当前服务器时间戳
     */
    var serverTime: Long? = null
        private set

    /**
     * 邀请发起者信息
     */
    var inviteUser: UserInfo? = null
        private set

    /**
     * 邀请对象信息
     */
    var beInviteUser: UserInfo? = null
        private set

    override fun toString(): String {
        // Any field not filled prints as null.
        return "PrivateInviteSuccessFromMultiLiveVO(serverTime=$serverTime,inviteUser=$inviteUser,beInviteUser=$beInviteUser)"
    }
}
