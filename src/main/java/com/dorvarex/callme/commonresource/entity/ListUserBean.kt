/*
 * Carries one user's profile as Gson fills it from JSON; the JSON keys "byte", "nickname" and
 * "vip" feed state, nickName and hasBuyVip.
 */
package com.dorvarex.callme.commonresource.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming the fields that Gson matches by name; onlineTime has no
 * default, so Kotlin callers must always pass it.
 */
@Keep
data class ListUserBean constructor(
    var uid: Long = 0,
    @SerializedName("byte")
    var state: Byte? = null,
    @SerializedName("nickname")
    var nickName: String? = "",
    var birthday: Long = 0,
    var age: Int = 0,
    var sex: Int = 0,
    var regionKey: String? = null,
    var region: String? = null,
    var avatar: String? = "",
    @SerializedName("charge")
    var charge: Boolean = false,
    @SerializedName("vip")
    var hasBuyVip: Boolean = false,
    var balance: Long = 0,
    var onlineTime: Long,
    var regionIcon: String? = null,
    var bonusTips: BonusTipsBean? = null,
    val allPrivileges: List<UserPrivilege>? = null,
    var richLevel: Int = 0,
    @SerializedName("coinLv")
    var coinLv: Int? = 0
)
