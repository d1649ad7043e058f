/*
 * Describes one member as read through Gson. Its vals stay null unless deserialization fills them.
 * toString prints only the identity and profile fields and leaves out the privilege, invite and
 * level fields.
 */
package com.dorvarex.live2.api.bean

import com.dorvarex.callme.commonresource.entity.UserPrivilege
import com.google.gson.annotations.SerializedName
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
open class MemberzVO {
    val uid: Long? = null

    val avatar: String? = null

    val nickname: String? = null

    val userType: Byte? = null


    val sex: Int? = null

    val age: Int? = null

    val region: String? = null

    val regionIcon: String? = null

    val gold: Long? = null


    val allPrivileges: List<UserPrivilege>? = null
    // 标记是否在邀请列表内
    var isInvite: Boolean? = false

    /**
     * The level defaults differ: richLevel is -2, richLevel2 is -1 and coinLv is 0 until something
     * overwrites them.
     */
    var richLevel: Int = -2

    var richLevel2: Int = -1

    @SerializedName("coinLv")
    var coinLv: Int? = 0

    override fun toString(): String {
        return "MemberzVO(uid=$uid,avatar=$avatar,nickname=$nickname,userType=$userType,sex=$sex,age=$age,region=$region,regionIcon=$regionIcon,gold=$gold)"
    }
}
