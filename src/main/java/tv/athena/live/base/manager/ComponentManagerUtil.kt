/*
 * Factory functions that construct a component manager and initialise it in one call, then hand it
 * back ready to use. createActivityManager builds an activity-scoped manager.
 * createLiveRoomManager and createLiveRoomManagerFromConfig build live-room managers from a name
 * list or from a ComponentConfig. Each function returns a new, non-null instance, even though the
 * declared return types are nullable.
 */
package tv.athena.live.base.manager

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import tv.athena.live.base.LiveRoomBzMode

object ComponentManagerUtil {

    private val TAG: String = "ComponentManagerUtil"

    @JvmStatic
    fun createActivityManager(activity: FragmentActivity,
                              savedInstanceState: Bundle?,
                              sid: Long?,
                              ssid: Long?,
                              componentConfigs: List<String>): ActivityComponentManager? {
        val acm = ActivityComponentManager()
        acm.initComponent(activity, savedInstanceState, sid, ssid, componentConfigs)
        return acm
    }

    /**
     *
     * 创建LiveRoomManager 由上层开发者把组件配置项传过来
     * @return LiveRoomComponentManager
     */
    @JvmStatic
    fun createLiveRoomManager(
        sid: String?,
        ssid: Long?,
        componentConfigs: List<String>,
        liveRoomBzMode: LiveRoomBzMode
    ): LiveRoomComponentManager? {
        val lrm = LiveRoomComponentManager()
        lrm.initComponent(sid, ssid, componentConfigs, liveRoomBzMode)
        return lrm
    }

    /**
     * Unlike the other two functions, this one has no JvmStatic annotation, so Java callers must
     * reach it through ComponentManagerUtil.INSTANCE. The ssid value goes on as the manager's asid
     * argument, and the sid argument is left null.
     */
    fun createLiveRoomManagerFromConfig(
        ssid: Long?,
        componentConfig: ComponentConfig,
        liveRoomBzMode: LiveRoomBzMode
    ): LiveRoomComponentManager? {
        val manager = LiveRoomComponentManager()
        manager.initComponentFromConfig(ssid, componentConfig, liveRoomBzMode)
        return manager
    }
}
