/*
 * Implements IMultiLiveService as a stateless facade that forwards each call to
 * MultiLiveInviteHandler, MultiLiveStarter or CreateMyRoomDialogFragment. @ServiceRegister binds
 * this class as that interface's implementation.
 */
package com.dorvarex.live2.service

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.commonresource.entity.MultiRoomTypeConfigVO
import com.dorvarex.live2.MultiLiveInviteHandler
import com.dorvarex.live2.MultiLiveStarter
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.IMultiLiveService
import com.dorvarex.live2.ui.dialog.CreateMyRoomDialogFragment
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMultiLiveService::class)
class MultiLiveServiceImpl : IMultiLiveService {

    override fun init(context: Context) {
        MultiLiveInviteHandler.init(context)
    }

    override fun enterMultiLiveRoom(context: Context, sid: Long) {
        MultiLiveStarter.enterRoomBySid(context, sid)
    }

    override fun finishMultiLiveActivity() {
        MultiLiveInviteHandler.finishMultiLiveActivity()
    }

    /**
     * Returns whatever the invite handler holds, so callers must handle null.
     */
    override fun getMultiLiveRoomMgr(): IMultiLiveRoomInfoMgr? {
        return MultiLiveInviteHandler.getRoomInfoMgr()
    }

    override fun showStartMultiLiveRoomDialog(
        context: FragmentActivity,
        roomTypeConf: Map<Int, MultiRoomTypeConfigVO>,
        isCreate: Boolean,
        srcName: String
    ) {
        // Builds the dialog from the config map, create flag and source name, then shows it on the
        // given activity.
        CreateMyRoomDialogFragment.newInstance(roomTypeConf, isCreate, srcName).show(context)
    }

    /**
     * True only when the invite handler reports being in the multi-live activity.
     */
    override fun isMultiLiveRoomInForeground(): Boolean {
        return MultiLiveInviteHandler.isInMultiLiveActivity()
    }

}
