/*
 * Holds the uid from an avatar click; toString labels it MultiLiveAvatarClickEvent.
 */
package com.selnovel.live.publicscreen.event

/**
 * 多人直播的头像点击事件
 */
data class AvatarClickEvent(val uid: Long) {

    override fun toString(): String {
        return "MultiLiveAvatarClickEvent(uid=$uid)"
    }
}
