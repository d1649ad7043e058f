package com.dorvarex.callme.commonresource.entity

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import tv.athena.annotation.ProguardKeepClass

/**
 * A user's profile as cached in ObjectBox; UserInfo_ and UserInfoCursor list its properties.
 * uid is the id, assigned by the server. skills and recvGifts are its to-many relations.
 */
@Entity
@ProguardKeepClass
class UserInfo {
    @Id(assignable = true)
    var uid: Long? = null
    var state: Byte? = null
    var type: Byte? = null
    var anchorApply: Boolean? = null
    var regIp: String? = null
    var regLanguage: String? = null
    var fromApp: String? = null
    var regTime: Long? = null
    var lastUpdateTime: Long? = null
    var sex: Int? = null
    var nickname: String? = null
    var signature: String? = null
    var birthday: Long? = null
    var country: String? = null
    var region: String? = null
    var regionIcon: String? = null
    var regionKey: String? = null
    var supervisor: Int? = null
    var parentSupervisor: Long? = null
    var liveStartVideo: String? = null
    var liveStartVideoCover: String? = null
    var newestLiveStartVideo: String? = null
    var newestLiveStartVideoCover: String? = null
    var newestLiveStartVideoUploadDate: Long? = null
    var newestLiveStartVideoState: Int? = null
    var avatar: String? = null
    var price: Long? = null
    var age: Int? = null
    var likeMeCount: Int? = null
    var vip: Int? = null
    var freeVip: Int? = null
    var vipEndTime: Long? = null
    var useDefaultAvatar: Boolean? = null
    var avatarAuditStatus: Int = 0
    var chatType: Int = 0
    var balance: Long = 0
    var lastOnlineTime: Long = 0
    var rewardCoin: Int = 0
    var lastLanguage: String? = null
    var isLiked: Boolean? = null
    var bindCode: String? = null
    var richLevel: Int = 0
    var coinLv: Int? = null

    /** Privileges such as the avatar frame; from the server, not kept in the store. */
    @io.objectbox.annotation.Transient
    var privilegeVo: Privilege? = null

    /** Online state from the server: 1 online, 2 busy, else offline; not kept in the store. */
    @io.objectbox.annotation.Transient
    var status: Int = 0

    /** 技能 */
    var skills: MutableList<I18nVO>? = null

    /** 礼物 */
    var recvGifts: MutableList<GiftsDTO>? = null

    /** Server-only fields: sent and received as JSON, not stored in the box. */
    @io.objectbox.annotation.Transient
    var languages: MutableList<String?>? = null
    @io.objectbox.annotation.Transient
    var unsetBasicInfos: List<String>? = null

    /** Set by UserInfoCursor after each put, for the relations. */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
