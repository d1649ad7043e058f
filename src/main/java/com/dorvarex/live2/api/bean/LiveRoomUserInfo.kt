/*
 * Holds the live-room view of one user, built from three protocol shapes or the app's UserInfo
 * entity, and converted back to UserInfo. Each converter replaces missing values with fixed
 * fallbacks, so nickName is never null. avatarUrl can still be null when it comes from
 * from(UserInfo).
 */
package com.dorvarex.live2.api.bean

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import java.io.Serializable
import tv.athena.annotation.ProguardKeepClass
import tv.athena.live.api.wath.MicInfoV2

@ProguardKeepClass
data class LiveRoomUserInfo constructor (
        // 大部分业务字段，
        var uid: Long = 0,
        // 昵称
        var nickName: String,
        // 头像
        var avatarUrl: String?,
        // 性别
        var sex: Int = 1,
        // 国家
        var country: String = "",
        // 年龄
        var age: Int = 0,
        // 类型
        var type: Int = 0,
        // 地区图标
        var regionIcon: String = ""
) : Serializable {

    companion object {
        fun fromProtoUserInfo(userInfo: LpfUser.UserInfo): LiveRoomUserInfo {
            // Nickname and avatar fall back to empty strings, and gender is passed as-is. Without
            // extend, country and region icon become empty and type becomes 1, not the
            // constructor's default of 0.
            return LiveRoomUserInfo(userInfo.uid, userInfo.nickName?: "", userInfo.avatarUrl?: "",
                    userInfo.gender, userInfo.extend?.parseCountry()?:"",
                    birthdayToAge(userInfo.birthday), userInfo.extend?.parseUserType()?: 1, userInfo.extend?.parseRegionIcon()?:"")
        }

        @JvmStatic
        fun from(info: LpfLiveinterconnect.LiveInterconnectInfo): LiveRoomUserInfo {
            // Every field is read through the nullable user. A missing user gives uid 0, gender 1,
            // type 1 and empty strings, and passes birthday 0 to birthdayToAge.
            return LiveRoomUserInfo(info.user?.uid?:0, info.user?.nickName?: "", info.user?.avatarUrl?: "",
                    info.user?.gender?:1, info.user?.extend?.parseCountry()?:"", birthdayToAge(info.user?.birthday?:0),
                    info.user?.extend?.parseUserType()?: 1, info.user?.extend?.parseRegionIcon()?:"")
        }

        fun fromMicInfoV2(micInfoV2: MicInfoV2): LiveRoomUserInfo {
            // Uses the same fallbacks as from(LiveInterconnectInfo), read through info and then
            // user of the mic entry.
            return LiveRoomUserInfo(micInfoV2.info?.user?.uid?:0, micInfoV2.info?.user?.nickName?:"", micInfoV2.info?.user?.avatarUrl?:"",
                    micInfoV2.info?.user?.gender?:1, micInfoV2.info?.user?.extend?.parseCountry()?:"", birthdayToAge(micInfoV2.info?.user?.birthday?:0),
                    micInfoV2.info?.user?.extend?.parseUserType()?: 1, micInfoV2.info?.user?.extend?.parseRegionIcon()?:"")
        }

        @JvmStatic
        fun from(info: UserInfo): LiveRoomUserInfo {
            // Country is always empty and type is always 0 here. A null age becomes -1, and avatar
            // is passed with no fallback.
            return LiveRoomUserInfo(info.uid?:0, info.nickname?:"", info.avatar, info.sex?:1,
                    "", info.age?:-1, 0, info.regionIcon?:"")
        }

        @JvmStatic
        fun convertToUserInfo(info: LiveRoomUserInfo): UserInfo {
            // Copies only uid, nickname, avatar and sex, and a null avatar becomes an empty
            // string. Country, age, type and region icon are not carried over.
            var userInfo = UserInfo()
            userInfo.uid = info.uid
            userInfo.nickname = info.nickName
            userInfo.avatar = info.avatarUrl?:""
            userInfo.sex = info.sex
            return userInfo
        }
    }
}
