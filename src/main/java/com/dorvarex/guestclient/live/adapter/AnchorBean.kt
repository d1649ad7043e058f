/*
 * Holds one anchor as parsed from JSON; the Gson SerializedName marks map the avatar, video and
 * privilegeVo keys onto differently named fields. avaterQuicUrl picks which avatar address to
 * load.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.guestclient.bean.MultiRoomEntrance
import com.google.gson.annotations.SerializedName

@Keep
data class AnchorBean(
    var uid: Long,
    var nickname: String?,
    @SerializedName("avatar")
    var avatarUrl: String?,
    var avatarQuic: String?,
    @SerializedName("video")
    var smallVideoUrl: String?,
    var sid: Long,
    var age: Int = 0,
    var signature: String?,
    var region: String?,
    var languages: String?,
    var price: Long = 0L,
    var status: Int = 0,
    var skills: String? = "",
    @SerializedName("privilegeVo")
    var privilege: Privilege? = null,
    val multiRoomEntrance: MultiRoomEntrance? = null,
    var statusTime: Long = 0L,
    var sex: Int = 0,
    var regionIcon: String? = "",
    var isLiked: Boolean = false
) {
    /**
     * Uses avatarQuic with a quic=true flag, joined by & when a query already exists: "a.jpg?w=1"
     * gives "a.jpg?w=1&quic=true" and "a.jpg" gives "a.jpg?quic=true". A null or empty avatarQuic
     * falls back to avatarUrl, then to "".
     */
    fun avaterQuicUrl(): String {
        return if (!avatarQuic.isNullOrEmpty()) {
            if (avatarQuic!!.contains("?")) "${avatarQuic}&quic=true" else {
                "${avatarQuic}?quic=true"
            }
        } else {
            avatarUrl ?: ""
        }
    }
}
