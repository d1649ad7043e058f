package tv.athena.live.base.manager

import androidx.fragment.app.FragmentActivity
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle

/**
 * Every field is null until set. initComponent fills bzMode, componentManager and viewModel, and
 * deInitComponent releases thunderHandle.
 */
class ManagerState() {

    /**
     * 上下文
     */
    var activity: FragmentActivity? = null

    /**
     * 组件管理对象
     */
    var componentManager: BaseComponentManager? = null

    /**
     * 频道信息
     */
    var viewModel: ChannelInfo? = null

    var thunderHandle: ThunderHandle? = null

    /**
     * 直播间模式
     */
    var bzMode: LiveRoomBzMode? = null
}
