/*
 * Wraps a component manager and exposes typed accessors for the live-room component interfaces it
 * holds. Each property looks up its interface the first time it is read and keeps that instance
 * for every later read, so a lookup happens only when a caller first needs that API. The get
 * functions at the end return these same cached instances.
 */
package com.dorvarex.live.athena

import kotlin.LazyThreadSafetyMode

import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.audience.AudienceApi
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.BaseComponentManager
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.base.manager.LiveRoomComponentManager

class ComponentApiHolder(private val componentManager: BaseComponentManager) {

    fun joinRoom(ynno: Long, sid: String) {
        (componentManager as? LiveRoomComponentManager)?.leaveRoom(ynno, sid)
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking: the first read calls getComponent and caches the
     * result, but threads reading before that may each perform the lookup, so first access should
     * stay on one thread.
     */
    val iBroadcastComponentApi: IBroadcastComponentApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(IBroadcastComponentApi::class.java)
    }

    val iLinkMicApi: ILinkMicApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(ILinkMicApi::class.java)
    }

    val roomInfoApi: RoomInfoApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(RoomInfoApi::class.java)
    }

    val watcherApi: WatchComponentApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(WatchComponentApi::class.java)
    }

    val chatRoomApi: ChatRoomApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(ChatRoomApi::class.java)
    }

    val videoAreaComponentApi: VideoAreaComponentApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(VideoAreaComponentApi::class.java)
    }

    /**
     * Unlike the other properties, this value comes from getCommonViewModel rather than a
     * per-interface getComponent lookup, with the same first-read caching.
     */
    val commonViewModel: CommonViewModel by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getCommonViewModel()
    }

    val adminApi: AdminApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(AdminApi::class.java)
    }

    val audienceApi: AudienceApi by lazy(LazyThreadSafetyMode.NONE) {
        componentManager.getComponent(AudienceApi::class.java)
    }

    /**
     * These return the lazily cached property values, so calling one triggers the same one-time
     * lookup as reading the property.
     */
    fun getBroadcastComponentApi() = iBroadcastComponentApi

    fun getVideoAreaComponentApi2() = videoAreaComponentApi

    fun getAdminApi2() = adminApi

    fun getAudienceApi2() = audienceApi
}
