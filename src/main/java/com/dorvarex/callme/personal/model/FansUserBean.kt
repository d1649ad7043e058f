/*
 * Holds one user entry of a fan list, filled by Gson from JSON.
 */
package com.dorvarex.callme.personal.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 粉丝列表Bean
 */
@Keep
class FansUserBean {

    var uid: Long = 0
    var age: Int = 0
    var avatar: String? = null
    var balance: Int = 0
    var nickname: String? = null
    var onlineState: Int = 0
    var onlineTime: Long = 0
    var region: String? = null
    var regionIcon: String? = null
    var sex: Int = 0
    var signature: String? = null
    var type: Int = 0
    var vip: Int = 0
    /**
     * Nullable, unlike the other Int fields, so a JSON null is stored as null rather than 0.
     */
    @SerializedName("coinLv")
    var coinLv: Int? = 0
}
