/*
 * Holds one user profile entry for the profile list, with fields read by Gson. Here privilegeVo
 * maps to privilege, coinLv may be null, and isDataEmpty marks a placeholder row.
 */
package com.dorvarex.callme.personal.adapter

import androidx.annotation.Keep

import com.dorvarex.callme.commonresource.entity.Privilege
import com.google.gson.annotations.SerializedName

@Keep
data class ILikeBean(
    var uid: Long,
    var type: Int,
    var nickname: String?,
    var signature: String?,
    var avatar: String?,
    var age: Int,
    var region: String?,
    var regionIcon: String?,
    var vip: Int,
    var sex: Int,
    var onlineState: Int,
    var balance: Int = 0,
    var isDataEmpty: Boolean,
    var onlineTime: Long,
    @SerializedName("privilegeVo") var privilege: Privilege?= null,
    @SerializedName("coinLv") var coinLv: Int? = 0
)
