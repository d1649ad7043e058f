/*
 * Holds the broadcast implementation and forwards component binding and destruction to it. Both
 * forwarding calls do nothing until initBroadcast has created a BroadcastNormalImpl, which happens
 * only when the component returns a non-null live room.
 */
package tv.athena.live.component.business.broadcasting

import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.utils.LiveLogger

/**
 * Description : 推流ViewModel，持有 IBroadcast 实现
 */
class BroadcastViewModel : IComponentViewModel {

    companion object {
    }

    var broadcast: IBroadcast? = null
        private set

    fun setComponent(component: BroadcastComponent) {
        broadcast?.setComponent(component)
    }

    fun destroyBroadcast() {
        broadcast?.onDestroy()
    }

    /**
     * 初始化Broadcast管理类
     *
     * @param component 直播间组件类
     */
    fun initBroadcast(component: BroadcastComponent) {
        val liveRoomBzMode = component.getLiveRoom()
        if (liveRoomBzMode != null) {
            LiveLogger.debug("BroadcastViewModel", "BroadcastViewModel (liveRoomBzMode : " + liveRoomBzMode + ")")
            broadcast = BroadcastNormalImpl()
            broadcast?.setComponent(component)
        }
    }
}
