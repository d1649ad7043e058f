/*
 * Holds the fully qualified class names of ten business components as private strings, along with
 * a private list of names that starts empty. Because every member is private and the class has no
 * methods, none of these values can be read from outside the class. The class names are written
 * here as plain text, so a renamed or moved component class is not caught at compile time.
 */
package tv.athena.live.base.manager

class ComponentClassNames {

    private val broadcastComponentName = "tv.athena.live.component.business.broadcasting.BroadcastComponent"

    private val linkMicComponentName = "tv.athena.live.component.business.link_mic.LinkMicComponent"

    private val videoAreaComponentName = "tv.athena.live.component.business.videoarea.VideoAreaComponent"

    private val roomInfoComponentName = "tv.athena.live.component.business.roominfo.RoomInfoComponent"

    private val audienceComponentName = "tv.athena.live.component.business.audience.AudienceComponent"

    private val reportComponentName = "tv.athena.live.component.business.report.ReportComponent"

    private val activityBarComponentName = "tv.athena.live.component.business.activitybar.ActivityBarComponent"

    private val channelComponentName = "tv.athena.live.component.business.channel.ChannelComponent"

    private val adminComponentName = "tv.athena.live.component.business.admin.AdminComponent"

    private val chatRoomComponentName = "tv.athena.live.component.business.chatroom.ChatRoomComponent"

    /**
     * 组件列表
     */
    private val componentList = ArrayList<String>()

}
