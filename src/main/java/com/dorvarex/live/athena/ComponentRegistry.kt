/*
 * Builds LiveRoomComponentManager instances by passing them lists of fully qualified component
 * class names. The two factory methods differ only in which list they pass: the base list has
 * seven names, and the full list adds the room info, audience and admin components for ten. Both
 * use LiveRoomBzMode.NORMAL and forward sid and the nullable ssid unchanged.
 */
package com.dorvarex.live.athena

import kotlin.jvm.JvmStatic

import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.base.manager.LiveRoomComponentManager

/**
 * 业务在这里注册实际的component
 */
object ComponentRegistry {
    /**
     * Each string is a fully qualified class name, so moving or renaming a component class means
     * updating its entry here; nothing in this object checks that a name resolves.
     */
    private var broadcastComponent = "tv.athena.live.component.business.broadcasting.BroadcastComponent"
    private var linkMicComponent = "tv.athena.live.component.business.link_mic.LinkMicComponent"
    private var videoAreaComponent = "tv.athena.live.component.business.videoarea.VideoAreaComponent"
    private var roomInfoComponent = "tv.athena.live.component.business.roominfo.RoomInfoComponent"
    private var audienceComponent = "tv.athena.live.component.business.audience.AudienceComponent"
    private val reportComponent = "tv.athena.live.component.business.report.ReportComponent"
    private val activityBarComponent = "tv.athena.live.component.business.activitybar.ActivityBarComponent"

    private var channelComponent = "tv.athena.live.component.business.channel.ChannelComponent"
    private var adminComponent = "tv.athena.live.component.business.admin.AdminComponent"
    private var chatRoomComponent = "tv.athena.live.component.business.chatroom.ChatRoomComponent"
    private var roomInfoV2Component = "tv.athena.live.component.business.roomInfov2.RoomInfoV2Component"
    private var watchComponent = "tv.athena.live.component.business.wath.WatchComponent"

    /**
     * 按组件类名列表创建LiveRoomComponentManager
     */
    @JvmStatic
    fun createNormalManager(sid: Long, ssid: Long?): LiveRoomComponentManager {
        // initComponentLegacy is called before the manager is returned, so callers get the manager
        // back only after that call has run.
        LiveRoomComponentManager().let {
            it.initComponentLegacy(sid, ssid, getBaseComponentNames(), LiveRoomBzMode.NORMAL)
            return it
        }
    }

    @JvmStatic
    fun createFullManager(sid: Long, ssid: Long?): LiveRoomComponentManager {
        LiveRoomComponentManager().let {
            it.initComponentLegacy(sid, ssid, getAllComponentNames(), LiveRoomBzMode.NORMAL)
            return it
        }
    }

    /**
     * List order follows the declarations above. A new ArrayList is built on each call, so one
     * manager changing its list does not affect the list the next call builds.
     */
    private fun getBaseComponentNames(): ArrayList<String> {
        return arrayListOf(
            broadcastComponent,
            linkMicComponent,
            videoAreaComponent,
            channelComponent,
            chatRoomComponent,
            roomInfoV2Component,
            watchComponent
        )

    }

    private fun getAllComponentNames(): ArrayList<String> {
        return arrayListOf(
            broadcastComponent,
            linkMicComponent,
            videoAreaComponent,
            roomInfoComponent,
            audienceComponent,
            channelComponent,
            adminComponent,
            chatRoomComponent,
            roomInfoV2Component,
            watchComponent
        )
    }


}
