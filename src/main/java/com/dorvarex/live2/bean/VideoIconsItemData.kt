/*
 * Mutable state for one video seat icon: its user, mic and camera flags, visibility, drag and
 * duration settings, and a gold value set later.
 */
package com.dorvarex.live2.bean

import com.dorvarex.live2.api.bean.LiveRoomUserInfo

class VideoIconsItemData(var liveRoomUserInfo: LiveRoomUserInfo? = null) {

    var micEnabled: Boolean = false//是否禁麦
    var cameraEnabled: Boolean = false//是否禁视频
    var selected: Boolean = false//是否单音频
    var visible: Boolean = false
    var durationSeconds: Int = 60
    var enabled: Boolean = false //是否可以拖动
    var uid: Long? = 0
    var micMuted: Boolean = false //麦是否关闭

    /** The gold the seat's user received in this room, once known. */
    private var firstValue: Long? = null

    fun getFirstValueOrNull(): Long? = firstValue

    fun setFirstValue(value: Long) {
        firstValue = value
    }

    /**
     * Equality and hash use only liveRoomUserInfo, so items with different flags compare equal,
     * and two items with null user info are equal.
     */
    override fun equals(other: Any?) = (this === other) || ((other is VideoIconsItemData) && (liveRoomUserInfo == other.liveRoomUserInfo))
    override fun hashCode(): Int {
        return liveRoomUserInfo?.hashCode() ?: 0
    }

    override fun toString() = "VideoIconsItemData(liveRoomUserInfo=$liveRoomUserInfo)"
}
