/*
 * Builds a room member from a live-platform user record, taking extra fields from the record's
 * JSON extend string; fromProto always returns a bean, using defaults when parsing fails.
 */
package com.dorvarex.live2.api.bean

import com.dorvarex.callme.commonresource.entity.UserPrivilege
import com.yy.liveplatform.proto.nano.LpfUser

import tv.athena.annotation.ProguardKeepClass
import tv.athena.util.JsonParser

@ProguardKeepClass
data class RoomMemberBean(
    val avatar_url: String,
    val nickName: String,
    val uid: Long,
    val sex: Int,
    val age: Int,
    val gold: Int,

    val region: String,
    val regCountry: String,
    val regionIcon: String,
    val type: Int,
    val privileges: MutableList<UserPrivilege>?
) {
    companion object {
        fun fromProto(info: LpfUser.UserInfo): RoomMemberBean {
            return try {
                // If parsing gives null, the safe calls below produce gold 0, empty strings, type
                // 1 and null privileges, the same defaults the catch branch uses.
                val extendInfo = JsonParser.fromJson(info.extend, UserInfoExtend::class.java)

                // Age comes from the birthday through AgeCalculator, so an exception there also
                // lands in the catch branch.
                RoomMemberBean(
                    avatar_url = info.avatarUrl,
                    nickName = info.nickName,
                    uid = info.uid,
                    sex = info.gender,
                    age = AgeCalculator.calculateAge(info.birthday),
                    gold = extendInfo?.gold ?: 0,
                    region = extendInfo?.region ?: "",
                    regCountry = extendInfo?.regCountry ?: "",
                    regionIcon = extendInfo?.regionIcon ?: "",
                    type = extendInfo?.type ?: 1,
                    privileges = extendInfo?.privileges
                )
            } catch (e: Exception) {
                // Any exception, from JSON parsing or age calculation, keeps the proto's avatar,
                // name, uid and gender but sets age to 0; type defaults to 1 here and above, not
                // 0.
                RoomMemberBean(
                    avatar_url = info.avatarUrl,
                    nickName = info.nickName,
                    uid = info.uid,
                    sex = info.gender,
                    age = 0,
                    gold = 0,
                    region =  "",
                    regCountry =  "",
                    regionIcon =  "",
                    type = 1,
                    privileges =  null
                )
            }
        }
    }
}
