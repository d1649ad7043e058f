/*
 * Admin view of one room member: it adds a nullable status flag to the inherited member fields,
 * and toString prints both.
 */
package com.dorvarex.live2.api.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * @Description 给房管拉取房间用户信息
 */
@ProguardKeepClass
class RoomMemberForAdminVO : MemberzVO() {
    /**
     * 标记用户是否被房管标记为状态
     */
    var status: Int? = null
        private set

    override fun toString(): String {
        return "RoomMemberForAdminVO(uid=$uid,avatar=$avatar,nickname=$nickname,userType=$userType," +
                "sex=$sex,age=$age,region=$region,regionIcon=$regionIcon,gold=$gold,status=$status)"
    }
}
