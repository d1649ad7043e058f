/*
 * Hosts a multi-person live room screen by copying the launch parameters from the intent into a
 * MultiLiveViewModel, keeping the screen on and placing a MultiLiveFragment in the content
 * container. When the activity is recreated with saved state, it finishes at once instead of
 * rebuilding the room. The interface overrides hand their work to the view model or to the
 * attached fragment. Most of them check isInitialized and return 0, null, false or an empty map
 * when no view model exists. isAdmin, isHost, inviteToRoom, isOnMic and inviteToPrivateLive need
 * onCreate to have assigned the view model first.
 */
package com.dorvarex.live2

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.publicscreen.IPublicScreenChatRoomApi
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.hostmatch.HostMatchEvent
import com.dorvarex.callme.personal.api.bean.BeanConstants
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.dialog.LiveRoomAccepInvitedDialog
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.LiveRoomParams
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.dorvarex.live2.api.bean.MemberzVO
import com.dorvarex.live2.interfaces.InviteToRoomInterface
import com.dorvarex.live2.ui.MultiApplyWaitingDialog
import com.dorvarex.live2.ui.MultiLiveFragment
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.api.chatroom.ChatRoomApi

class MultiLiveActivity : BaseActivity(), IPublicScreenChatRoomApi, IMultiLiveRoomInfoMgr,
    InviteToRoomInterface {

    /**
     * Assigned only on a fresh create; a restored instance finishes before this, so the field
     * stays unset there, which is why most accessors check isInitialized.
     */
    private lateinit var multiLiveViewModel: MultiLiveViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        FrameworkLog.logError(TAG, "MultiLiveActivity($this) onCreate() savedInstanceState = $savedInstanceState")
        super.onCreate(savedInstanceState)
        // A restored instance finishes before the view model, fragment and screen flag are set up,
        // so finish() below skips onActivityFinish for it.
        if (savedInstanceState != null) {
            finish()
            return
        }

        window.setBackgroundDrawable(null)
        ActivityUtils.setupActivity(this)

        // 初始化 VM
        multiLiveViewModel = ViewModelProviders.of(this).get(MultiLiveViewModel::class.java)
        // Runs before showLiveFragment, whose commit is synchronous, so the parameters are already
        // in the view model when the fragment is attached.
        readRoomParamsFromIntent() // 解析数据填入VM
        keepScreenOn()
        showLiveFragment()

        // 1S 后刷新一次虚拟货币的数量
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            if (ActivityUtils.isActivityAlive(this)) {
                ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
            }
        }, 1000, TimeUnit.MILLISECONDS)

        // HostMatchEvent is sent only when logging is disabled in BasicConfig.
        if (!BasicConfig.instance.isLoggingEnabled) {
            ComponentRegistry.send(HostMatchEvent())
        }
    }

    private fun showLiveFragment() {
        // replace drops any fragment already in android.R.id.content, and
        // commitNowAllowingStateLoss runs the transaction immediately without failing if state was
        // already saved.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, MultiLiveFragment.create())
            .commitNowAllowingStateLoss()
    }

    override fun onDestroy() {
        // Undoes the FLAG_KEEP_SCREEN_ON added in onCreate, then posts a BeanConstants event on
        // RxBus before the base teardown.
        clearKeepScreenOn()
        RxBus.getDefault().post(BeanConstants())
        super.onDestroy()
    }

    override fun finish() {
        // Logs the caller's stack trace so the code path that closed the room can be found.
        FrameworkLog.logError(TAG, "MultiLiveActivity($this) finish():${Log.getStackTraceString(Throwable())}")
        if (::multiLiveViewModel.isInitialized) {
            multiLiveViewModel.onActivityFinish()
        }

        super.finish()
    }

    private fun readRoomParamsFromIntent() {
        // With no parcel under "live_room_params_arg", the view model keeps its default values.
        val params = intent.getParcelableExtra<LiveRoomParams>("live_room_params_arg")

        if (params == null) {
            return
        }

        applyRoomParams(params)
    }

    /**
     * autoAccept becomes the preview setting, and isStartLiveEnterRoom is stored as
     * connectedOnMic, which isStartLiveEnterRoom() reads back.
     */
    private fun applyRoomParams(params: LiveRoomParams) {
        multiLiveViewModel.targetSid = params.sid
        multiLiveViewModel.receivedInviteMessage = params.receivedMessage
        multiLiveViewModel.forceOnMic = params.forceOnMic
        multiLiveViewModel.roomKey = params.roomToken
        multiLiveViewModel.setPreviewEnabled(params.autoAccept)
        // Setting LiveData.value must happen on the main thread, which holds here because this
        // runs from onCreate.
        multiLiveViewModel.uiTypeLiveData.value = params.uiType
        multiLiveViewModel.connectedOnMic = params.isStartLiveEnterRoom
        multiLiveViewModel.roomType = params.liveBzType
    }

    protected fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    protected fun clearKeepScreenOn() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun showAcceptInviteOnMicDialog(autoAccept: Boolean, inviteRoomId: Long, inviteMessage: ByteArray, interconnectPayCount: Int, builder: LiveRoomParams) {
        // Forwarded only when an added fragment implementing InviteToRoomInterface is present;
        // otherwise the request is dropped, and the trailing Unit fixes the let result type.
        findLiveFragment()?.let {
            (it as? InviteToRoomInterface)?.showAcceptInviteOnMicDialog(autoAccept, inviteRoomId, inviteMessage, interconnectPayCount, builder)
            Unit
        }
    }

    override fun getChatRoomApi(): ChatRoomApi? {
        return if (::multiLiveViewModel.isInitialized) {
            multiLiveViewModel.liveSdkSafe.getChatRoomApi()
        } else {
            null
        }
    }

    /**
     * Always false, so the global invite dialog is never requested from this screen.
     */
    override fun needToShowGlobalInviteDialog(autoAccept: Boolean, inviteRoomId: Long): Boolean {
        return false
    }

    private fun findLiveFragment(): MultiLiveFragment? {
        // Returns null when the container is empty, its fragment is not yet added, or it is not a
        // MultiLiveFragment.
        return supportFragmentManager.findFragmentById(android.R.id.content)?.takeIf { it.isAdded } as? MultiLiveFragment
    }

    /**
     * Reports 0L while no view model exists.
     */
    override val sid: Long
        get() = if (::multiLiveViewModel.isInitialized) multiLiveViewModel.sid else 0L

    override fun observeSid(owner: LifecycleOwner, observer: Observer<in Long>) {
        if (::multiLiveViewModel.isInitialized) {
            multiLiveViewModel.observeSid(owner, observer)
        }
    }

    /**
     * Requires the view model to be initialized, as do the two overloads that follow.
     */
    override fun isAdmin(): Boolean {
        return multiLiveViewModel.isChannelUser()
    }

    override fun isAdmin(targetUid: Long): Boolean {
        return multiLiveViewModel.isChannelUser(targetUid)
    }

    override fun isHost(targetUid: Long): Boolean {
        return multiLiveViewModel.roomUid == targetUid
    }

    override fun cancelApply() {
        if (::multiLiveViewModel.isInitialized) {
            multiLiveViewModel.cancelApplyMic()
        }
    }

    override fun inviteToRoom(uids: List<Long>, tableId: String) {
        multiLiveViewModel.inviteToRoom(uids, tableId)
    }

    /**
     * Without a view model, a new empty map is returned on every read, so entries put into it are
     * not kept.
     */
    override val onMicUserLiveData: HashMap<Int, MutableLiveData<LiveRoomUserInfo>>
        get() = if (::multiLiveViewModel.isInitialized) multiLiveViewModel.guestUserInfoLiveDataMap else HashMap()

    override fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        if (info != null) {
            // A null unicast is ignored; otherwise the accept dialog is shown on this activity's
            // fragment manager.
            LiveRoomAccepInvitedDialog.show(supportFragmentManager, info)
        }
    }

    override fun inviteToPrivateLive(uid: Long, nickName: String?) {
        // Closes this room first, then asks the guest-client service, if registered, to open the
        // invite activity with the current sid.
        finish()
        ServiceAxis.getService(IGuestClientService::class.java)?.apply {
            this.startInviteLiveRoomActivity(this@MultiLiveActivity, uid, nickName, 100, multiSid = multiLiveViewModel.sid)
        }
    }

    override fun showAskGiftUserDialog(fragmentManager: FragmentManager, onClickListener: ((MemberzVO) -> Unit)?) {
        MultiApplyWaitingDialog.showGuestRequest(fragmentManager, onClickListener)
    }

    override fun loveRecommendGoddess(userInfo: LiveRoomUserInfo?) {
        // Shows the dialog after 1500 ms, only if the activity is still alive and userInfo is not
        // null.
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            if (ActivityUtils.isActivityAlive(this)) {
                if (null != userInfo) {
                    LiveRoomAccepInvitedDialog.show(supportFragmentManager, userInfo, multiLiveViewModel.sid, userInfo.uid)
                }
            }
        }, 1500, TimeUnit.MILLISECONDS)
    }

    override fun getAudioFilePlayer(): IAudioFilePlayer? {
        return if (::multiLiveViewModel.isInitialized) {
            multiLiveViewModel.liveSdkSafe.getAudioFilePlayer()
        } else {
            null
        }
    }

    override fun startPublishBgMusicConfig() {
        if (::multiLiveViewModel.isInitialized) {
            // Switches to the live audio source type while background music is published;
            // stopPublishBgMusicConfig restores the default type.
            multiLiveViewModel.setAudioSourceTypeLive()
        }
    }

    override fun stopPublishBgMusicConfig() {
        if (::multiLiveViewModel.isInitialized) {
            multiLiveViewModel.setAudioSourceTypeDefault()
        }
    }

    override val roomOwnerUid: Long
        get() = if (::multiLiveViewModel.isInitialized) multiLiveViewModel.roomUid else 0L

    /**
     * Returns the sid requested through the intent (targetSid), not the joined sid reported by the
     * sid property.
     */
    override val enterRoomSid: Long
        get() = if (::multiLiveViewModel.isInitialized) multiLiveViewModel.targetSid else 0L

    override val roomType: Int
        get() = if (::multiLiveViewModel.isInitialized) multiLiveViewModel.roomType else 0

    override fun isStartLiveEnterRoom(): Boolean {
        // Returns false both when there is no view model and when the launch flag was false.
        return ::multiLiveViewModel.isInitialized && multiLiveViewModel.connectedOnMic
    }

    override fun isOnMic(): Boolean {
        return multiLiveViewModel.isUserOnMic()
    }

    companion object {
        const val TAG = "MultiLiveActivity"
    }
}
