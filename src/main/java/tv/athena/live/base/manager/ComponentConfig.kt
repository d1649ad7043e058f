/*
 * Holds the list of component class names that LiveRoomComponentManager.initComponentFromConfig
 * passes on as its component configuration. The constructor is private, so an instance can only
 * come from the nested Holder. Each Holder builds its own ComponentConfig, because Holder is a
 * plain class rather than an object. The list starts empty, and callers fill components before
 * handing the config to the manager. The companion object keeps the known component class names as
 * private constants, so code outside the companion object cannot read them.
 */
package tv.athena.live.base.manager

class ComponentConfig private constructor() : IComponentConfig {

    override val components = ArrayList<String>()

    /**
     * 持有一个ComponentConfig实例
     */
    class Holder {
        val instance = ComponentConfig()
    }

    companion object {

        /**
         * 推流组件
         */
        private const val BROADCAST_COMPONENT = "tv.athena.live.component.business.broadcasting.BroadcastComponent"

        /**
         * 连麦组件
         */
        private const val LINK_MIC_COMPONENT = "tv.athena.live.component.business.link_mic.LinkMicComponent"

        /**
         * 视频区域组件
         */
        private const val VIDEO_AREA_COMPONENT = "tv.athena.live.component.business.videoarea.VideoAreaComponent"

        /**
         *  roomInfo 房间信息组件
         */
        private const val ROOM_INFO_COMPONENT = "tv.athena.live.component.business.roominfo.RoomInfoComponent"

        /**
         * 观众组件
         */
        private const val AUDIENCE_COMPONENT = "tv.athena.live.component.business.audience.AudienceComponent"

        /**
         * 报表管理组件
         */
        private const val REPORT_COMPONENT = "tv.athena.live.component.business.report.ReportComponent"

        /**
         * 活动栏组件
         */
        private const val ACTIVITY_BAR_COMPONENT = "tv.athena.live.component.business.activitybar.ActivityBarComponent"

        /**
         * 信道管理组件
         */
        private const val CHANNEL_COMPONENT = "tv.athena.live.component.business.channel.ChannelComponent"

        /**
         * 管理员管理组件
         */
        private const val ADMIN_COMPONENT = "tv.athena.live.component.business.admin.AdminComponent"

        /**
         * 聊天室管理组件
         */
        private const val CHAT_ROOM_COMPONENT = "tv.athena.live.component.business.chatroom.ChatRoomComponent"

        /**
         * 房间信息组件
         */
        private const val ROOM_INFO_V2_COMPONENT = "tv.athena.live.component.business.roomInfov2.RoomInfoV2Component"


        /**
         * 播放组件
         */
        private const val WATCH_COMPONENT = "tv.athena.live.component.business.wath.WatchComponent"

    }
}
