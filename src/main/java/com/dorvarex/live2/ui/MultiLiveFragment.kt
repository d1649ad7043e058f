/*
 * Hosts a multi-user live room screen inside an activity. It takes the activity-scoped
 * MultiLiveViewModel, asks it to join the room and reacts to its LiveData. A successful join
 * attaches the child fragments and the entrance-effect pipeline. A failed join or start, a kick or
 * a finished room closes the activity or shows the close page. Entrance effects arrive over RxBus
 * from two sources, the local user's own profile lookup and broadcast service events for the
 * current room, and are republished as MultiEnterEffectVO.
 */
package com.dorvarex.live2.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.R
import com.dorvarex.live2.anim.enteroom.EnterSvgaHelper
import com.dorvarex.live2.api.LiveRoomParams
import com.dorvarex.live2.api.bean.ApplyStatus
import com.dorvarex.live2.bean.LiveRoomInfoDetail
import com.dorvarex.live2.bean.MultiEnterEffectVO
import com.dorvarex.live2.interfaces.InviteToRoomInterface
import com.dorvarex.live2.ui.dialog.InterconnectPayHelper
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.liveplatform.proto.nano.LpfChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.net.URL
import kotlinx.android.synthetic.main.fragment_multi_live.*
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.event.ServiceEvent
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtil

/**
 * Acts as the room UI and as the receiver of invite callbacks, which it mostly logs and forwards
 * to multiLiveViewModel.
 */
class MultiLiveFragment : BaseFragment(), IInviteLiveRoomCallback, InviteToRoomInterface {
    /**
     * Set only as the last step of onCreate, so it must not be read before onCreate finishes or it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var multiLiveViewModel: MultiLiveViewModel

    /**
     * Calls InviteToRoomInterface's default implementation explicitly through
     * super<InviteToRoomInterface>, so this class adds no logic of its own here.
     */
    override fun needToShowGlobalInviteDialog(connectedOnMic: Boolean, inviteRoomId: Long): Boolean {
        return super<InviteToRoomInterface>.needToShowGlobalInviteDialog(connectedOnMic, inviteRoomId)
    }

    companion object Factory {

        /**
         * Takes no arguments; everything the fragment needs comes from the shared view model in
         * onCreate.
         */
        @JvmStatic
        fun create(): MultiLiveFragment {
            return MultiLiveFragment()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity that ask
        // ViewModelProviders for MultiLiveViewModel get this same instance.
        val model = ViewModelProviders.of(requireActivity()).get(MultiLiveViewModel::class.java)
        model.joinLiveRoom()
        model.getJoinRoomErrorLiveData().observe(this, object : Observer<Int> {
            override fun onChanged(error: Int?) {
                // A null value also finishes the activity, and the when below then reaches its
                // else branch and shows the generic enter-failure toast.
                if (error == null || error != 0) { // 进房失败
                    activity?.finish()  // 进房失败关闭界面
                }

                when (error) {
                    0 // 进房成功，开始加载fragment
                    -> {
                        // The buttons fragment is committed synchronously and the video fragment
                        // asynchronously, so the buttons are attached before the video transaction
                        // runs.
                        setupEnterEffect()
                        showVideoButtons()
                        showVideoFragment()
                    }
                    1 // 被踢出房间
                    -> ToastUtil.show(getString(R.string.live_room2_user_be_kicked_out_toast))
                    2 // 房间密码错误，请重新输入
                    -> ToastUtil.show(getString(R.string.live_room2_password_error))
                    3, // 房间关闭
                    4,
                    5
                    -> ToastUtil.show(getString(R.string.live_room2_room_is_closed))
                    401 // 进房超时
                    -> ToastUtil.show(getString(R.string.live_room2_enter_room_time_out))
                    else -> ToastUtil.show(getString(R.string.live_room2_enter_room_fail))
                }
            }
        })


        model.getStartLiveResultLiveData().observe(this, object : Observer<Int> {
            override fun onChanged(result: Int?) {
                // A null result is formatted into the start_live_error message as well, for
                // example as "null".
                if (result == null || result != 0) { // 开播失败
                    activity?.finish()  // 开播失败关闭界面
                    ToastUtil.show(getString(R.string.start_live_error, result))
                }
            }
        })

        model.onUserKickOutEvent.observe(this, object : Observer<Void> {
            override fun onChanged(t: Void?) {
                activity?.finish()
                ToastUtil.show(getString(R.string.live_room2_user_be_kicked_out_toast))
            }
        })

        // Despite its class name, this observer handles the room-finished event.
        model.roomFinishedEvent.observe(this, RoomReadyObserver(model, this))

        val admin = model.liveSdkSafe.getAdminApi()
        // If there is no admin API, the manager observer is never registered and
        // channelManagerList is never filled from here.
        if (null != admin) {
            admin.observeChannelManager()?.observe(this, ChannelManagerObserver(model))
        }

        model.roomInfoLiveData.observe(this, object : Observer<LiveRoomInfoDetail?> {
            override fun onChanged(detail: LiveRoomInfoDetail?) {
                // LiveData delivers to this owner only once it is started, which is after the
                // assignment below, so reading multiLiveViewModel here does not hit the
                // uninitialised lateinit.
                if (!TextUtils.isEmpty(detail?.roomSkin) && multiLiveViewModel.roomType == 7) {
                    loadRoomBackground(detail?.roomSkin ?: "")
                }
            }
        })

        multiLiveViewModel = model
    }

    // 房管列表
    private class ChannelManagerObserver(private val model: MultiLiveViewModel) : Observer<List<LpfChannel.ChannelManager>?> {
        /**
         * Replaces the whole list on each update; a null list leaves it empty, and the apply
         * status is recomputed from isChannelUser after the list changes.
         */
        override fun onChanged(list: List<LpfChannel.ChannelManager>?) {
            model.channelManagerList.clear()
            list?.run {
                model.channelManagerList.addAll(this)
            }

            if (model.isChannelUser()) {
                model.applyStatusLiveData.value = ApplyStatus.APPLY_ADMIN
            } else {
                model.applyStatusLiveData.value = ApplyStatus.APPLY_NONE
            }
        }
    }

    // 房间结束，未连麦时销毁房间数据并显示结束页
    private class RoomReadyObserver(private val model: MultiLiveViewModel,
                                    private val fragment: MultiLiveFragment) : Observer<Void> {
        /**
         * While connected on mic the room data is kept and no close page is shown.
         */
        override fun onChanged(t: Void?) {
            if (!model.connectedOnMic) {
                model.destroyLiveRoomData()
                fragment.showCloseFragment()
            }
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_multi_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Uses the activity's fragment manager rather than childFragmentManager, so the container id
     * is looked up in the activity's view hierarchy. commitAllowingStateLoss avoids the
     * IllegalStateException that commit throws after state has been saved.
     */
    private fun showCloseFragment() {
        val closeFragment = MultiLiveCloseFragment.newInstance()
        activity?.supportFragmentManager?.beginTransaction()?.replace(
                R.id.video_close_container,
                closeFragment
        )?.commitAllowingStateLoss()
    }

    private fun showVideoFragment() {
        val videoFragment = MultiVideoFragment.newInstance()
        childFragmentManager.beginTransaction().replace(
                R.id.video_container,
                videoFragment
        ).commitAllowingStateLoss()
    }

    /**
     * commitNowAllowingStateLoss runs the transaction immediately instead of queueing it.
     */
    private fun showVideoButtons() {
        val videoButtons = MultiVideoButtonsFragment.newInstance()
        childFragmentManager.beginTransaction().replace(
                R.id.video_buttons_container,
                videoButtons
        ).commitNowAllowingStateLoss()
    }

    /**
     * Logs the sid and business type, then hands the invite to the view model; liveBzType is only
     * logged.
     */
    override fun onStartLiveSidGet(sid: Long, liveBzType: Int, inviteUid: Long, inviteFrom: Int) {
        FrameworkLog.logWarning("MultiLiveFragment", " onStartLiveSidGet  sid = $sid  livebztype = $liveBzType")
        multiLiveViewModel.sendInvite(sid, inviteUid, inviteFrom)
    }

    override fun unBindLiveInfoAndCancelInviteReq(sid: Long, uid: Long, cancelReason: String) {
        FrameworkLog.logWarning("MultiLiveFragment", " unBindLiveInfoAndCancelInviteReq  sid = $sid  uid = $uid")
        multiLiveViewModel.sendInviteCancel(sid, uid, cancelReason)
    }

    /**
     * Invites addressed to any room other than the current sid are logged and otherwise ignored.
     */
    override fun showAcceptInviteOnMicDialog(autoAccept: Boolean, inviteRoomId: Long, inviteMessage: ByteArray, interconnectPayCount: Int, builder: LiveRoomParams) {
        FrameworkLog.logWarning("MultiLiveFragment", "showAcceptInviteOnMicDialog autoAccept=${autoAccept},inviteRoomId=${inviteRoomId},interconnectPayCount=${interconnectPayCount},curRoomSid=${multiLiveViewModel.sid},inviteMessageinviteMessage=${inviteMessage}")
        // 只处理当前所在房间的连麦邀请
        if (inviteRoomId == multiLiveViewModel.sid) {
            // Stored before the pay helper is created, so the raw invite bytes are already on the
            // view model when the helper starts.
            multiLiveViewModel.receivedInviteMessage = inviteMessage
            InterconnectPayHelper(requireActivity(), autoAccept, interconnectPayCount.toLong(), builder)
        }
    }


    private fun setupEnterEffect() {
        // Skipped entirely when the fragment has no activity.
        activity?.let {
            EnterSvgaHelper.showSvgaInView(it, R.id.fl_svga_enter_effect)
            // Results are delivered on the main thread, so handleEnterEffect reads the view model
            // and publishes from the UI thread.
            addDisposable(RxBus.getDefault().observe(ServiceEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<ServiceEvent> {
                        override fun accept(event: ServiceEvent) {
                            handleEnterEffect(event)
                        }

                    })
            )

            // The local user's own entrance effect is built from a profile lookup, and only when
            // not connected on mic.
            if (!multiLiveViewModel.connectedOnMic) {
                ServiceAxis.getService(IUserInfoService::class.java)?.getUserInfo(AccountProvider.uid, UserInfoCallback(), false)
            }
        }
    }

    /**
     * Only the remote result triggers publishing; the cache and error callbacks just run the
     * interface defaults.
     */
    private inner class UserInfoCallback : OnValueListener<UserInfo> {
        override fun onCache(cache: UserInfo?) {
            super.onCache(cache)
        }

        override fun onRemote(value: UserInfo?, error: Int, msg: String) {
            postEnterEffect(value, error, msg)
        }

        override fun onError(error: Int, desc: Throwable?) {
            super.onError(error, desc)
        }

        /**
         * A null profile still publishes an effect, with uid 0, an empty nickname and avatar, type
         * 0 and no privilege data.
         */
        private fun postEnterEffect(value: UserInfo?, error: Int, msg: String) {
            val enterEffect = MultiEnterEffectVO()
            enterEffect.uid = value?.uid ?: 0L
            enterEffect.nickname = value?.nickname ?: ""
            enterEffect.avatar = value?.avatar ?: ""
            enterEffect.type = value?.type ?: 0.toByte()
            enterEffect.privilegeVo = value?.privilegeVo

            RxBus.getDefault().publish(enterEffect)
        }
    }


    private fun handleEnterEffect(event: ServiceEvent) {
        // Only events with this exact function and server name pair are handled; all others are
        // dropped.
        if (event.funcName == "enter_effect" && event.serverName == "svc_callme_cast") {
            val sid = event.sid

            // The !! throws if commonViewModel is null, and a null room sid makes the event be
            // ignored.
            val roomSid: Long? = multiLiveViewModel.commonViewModel!!.sid
            if (null != roomSid && sid == roomSid) {
                try {
                    // The protobuf is decoded first and its content field is then parsed as JSON;
                    // a failure at either step is caught below and the event is dropped.
                    val bmobj = Broadcast.BroadcastMessage.parseFrom(event.data)
                    val data = com.google.gson.Gson().fromJson(bmobj.content, MultiEnterEffectVO::class.java)
                    FrameworkLog.logWarning("MultiLiveFragment",
                            "LIVE_SUPER_ENTRANCE_EFFECT data = $data"
                    )
                    // The local user's own uid is excluded here because that user's effect is
                    // published from UserInfoCallback instead.
                    if (null != data && bmobj.type == 6 && bmobj.count == 5
                            && data.uid != AccountProvider.uid)
                        RxBus.getDefault().publish(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    private fun loadRoomBackground(url: String) {
        // The choice is a plain substring test, so any URL containing ".svga" anywhere goes to the
        // SVGA parser and everything else to Glide.
        if (!url.contains(".svga")) {
            GlideUtils.loadIntoTarget(
                    live_room_background,
                    url,
                    object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                        ) {
                            live_room_background.setImageDrawable(resource)
                            live_room_background.let {

                                val params = it.layoutParams
                                // Integer arithmetic: on a screen 1080 pixels wide this gives 1080
                                // * 1200 / 522 = 2482 pixels.
                                params.height = (ScreenUtils.getScreenWidth() * 1200) / 522
                                it.layoutParams = params
                            }

                        }
                    })
        } else {
            // Returns without loading anything if the fragment is no longer attached to a context.
            val context = context ?: return
            val svgaParser = SVGAParser(context)

            svgaParser.parse(
                    URL(url),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // The synthetic view reference is null once the fragment's view is
                            // gone, and the parse completes asynchronously.
                            if (null == live_room_background)
                                return
                            // 特殊情况，当前Fragment已经detach
                            if (!ActivityUtils.isActivityValid(activity ?: return))
                                return

                            val drawable =
                                    SVGADrawable(videoItem)
                            live_room_background.setImageDrawable(drawable)
                            live_room_background.let {

                                val params = it.layoutParams
                                // Same height rule as the Glide branch, so both background kinds
                                // get the same size.
                                params.height = (ScreenUtils.getScreenWidth() * 1200) / 522
                                it.layoutParams = params
                            }

                            live_room_background.startAnimation()
                        }

                        // On a parse error the background is simply left as it was.
                        override fun onError() {

                        }
                    })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
