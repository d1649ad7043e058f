/*
 * Manages a two-party video call by placing the local preview and the remote stream into two
 * FrameLayouts, a full-screen one and a floating 90x160 dp one, and by swapping them and setting
 * their z-order. When the view is created it wires LiveViewModel LiveData observers and registers
 * a Thunder event listener. prepareLiveStream then joins the media channel and publishes.
 * Callbacks such as onStartLiveSidGet, onAccpeted and onMatchSucceed bind live info through the
 * view model. Remote LIVING/END states add or remove the remote video, start or stop network
 * checks and report metrics, while onRemoteVideoPlay tells the parent CallmeLiveFragment that
 * video is connected. Losing the network shows a toast, and FinishHandler finishes the activity 30
 * s later unless the network comes back first.
 */
package com.dorvarex.live.video

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.bean.NetWorkState
import com.dorvarex.callme.framework.broadcast.NetWorkStateReceiver
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.util.getAllChildViews
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.live.CallmeLiveFragment
import com.dorvarex.live.IAcceptLinkMicCallback
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.bean.AcceptMicMessageInfo as MediaStreamInfo
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.live.render.GLSurfaceViewUtils
import com.dorvarex.live.report.MetricsLiveReporter
import com.dorvarex.live.thunderquality.LiveNetworkViewModel
import com.dorvarex.live.video.upload.UploadLogGate
import com.dorvarex.live.viewmodel.MatchViewModel
import com.thunder.livesdk.ThunderNotification
import com.thunder.livesdk.video.ThunderPreviewView
import com.yy.liveplatform.proto.nano.LpfUser
import com.yy.videoplayer.view.YMFPlayerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import kotlin.Pair

import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.basesdk.thunderblotwrapper.LeaveRoomInterceptor
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.util.common.SizeUtils
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil

/**
 * 视频连麦的核心模块, 承载(大小窗口)各种视频
 */
class VideoFragment : BaseFragment(), IInviteLiveRoomCallback, IAcceptLinkMicCallback, IMatchSuccessCallback {
    /**
     * Factory that takes no arguments; all state comes from the activity-scoped view models
     * obtained in observeViewModels.
     */
    companion object {
        @JvmStatic
        fun createInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    /**
     * Activity-scoped view model shared with the parent fragment. It is assigned only inside
     * observeViewModels, so onDestroyView checks isLiveViewModelInit before using it.
     */
    private lateinit var mLiveViewModel: LiveViewModel

    /**
     * Created lazily and reused by registerNetworkReceiver; onDestroyView unregisters it.
     */
    private var netWorkStateReceiver: NetWorkStateReceiver? = null

    /**
     * Assigned in observeViewModels; thunderEventListener and updateNormalMicStatus call it to
     * start or stop network checks.
     */
    private lateinit var mLiveNetworkViewModel: LiveNetworkViewModel

    /**
     * Subscription to NetWorkState events made in onCreateView and disposed in onDestroyView.
     */
    private var rxBusDisposable: Disposable? = null

    private var isRemoteVideoStopped = false

    /**
     * Epoch millis at which a remote stream was requested (onMatchSucceedV2 or a remote LIVING
     * state). reportRemoteVideoDelay subtracts it from the first-frame time. It is reset to 0 once
     * a delay above 3 s has been reported.
     */
    private var lastRemoteVideoTime = 0L

    /**
     * Latch for the second userInfoLive observer: it is set on the first non-null user info, so
     * that observer can start publishing at most once per fragment instance.
     */
    private var isVideoPlaying = false

    /**
     * Set at the end of onViewCreated; reportLiveMetrics measures the match sender cost (event
     * 50361) from this time.
     */
    private var viewCreatedTime: Long = 0L

    /**
     * True when prepareLiveStream has already added the remote video from acceptMicInfo. The next
     * remote LIVING state then notifies the parent immediately instead of adding the video again,
     * and clears this flag.
     */
    private var hasPendingStream = false

    /**
     * Cleared on the first remote LIVING state handled by updateNormalMicStatus.
     */
    private var isFirstLoad = true

    /**
     * Held after observeViewModels subscribes to its matchEvent, which resets the big container
     * background.
     */
    private var matchViewModel: MatchViewModel? = null


    /**
     * Registered on the SDK in onViewCreated and unregistered in onDestroyView; forwards
     * first-frame and network-quality events into this fragment.
     */
    private val thunderEventListener = object : ThunderEventAdapter() {
        override fun onRemoteVideoStopped(uid: String?, stop: Boolean) {
            FrameworkLog.LogHelper.logWarning("VideoFragment", "   onRemoteeVideoStopped   uid = " + uid + "  stop = " + stop + "  ")
            if (!stop) {
                isRemoteVideoStopped = true
            }
            // A remote video stop ends the network-quality check that a remote LIVING state
            // started.
            if (stop) {
                mLiveNetworkViewModel.stopCheckNetwork()
            }
        }

        override fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "   onRemoteVideoPlay   width = " + width + "  height = " + height + "  elapsed = " + elapsed + "  uid = " + uid)
            // All layout and reporting work for a first remote frame happens in
            // handleRemoteVideoPlay.
            handleRemoteVideoPlay(uid)
        }

        override fun onNetworkQuality(uid: String?, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            // LiveNetworkViewModel turns these readings into networkBadLiveData, which
            // observeNetworkState shows as a toast.
            mLiveNetworkViewModel.onNetworkQuality(uid, txQuality, rxQuality)
        }

        override fun onRoomStats(stats: ThunderNotification.RoomStats) {
        }

    }

    /**
     * The uid whose first-frame delay was last reported, so repeated onRemoteVideoPlay callbacks
     * for the same user report only once.
     */
    private var remoteUid: String = ""

    /**
     * Receives message 500 from subscribeNetworkState and finishes the activity unless that
     * message is removed first.
     */
    private val handler = FinishHandler()

    /**
     * Size and bottom/end margins of the floating window that swapVideoLayouts applies, converted
     * from dp to pixels once per instance.
     */
    private val smallVideoWidth = SizeUtils.dp2px(90f)

    private val smallVideoHeight = SizeUtils.dp2px(160f)

    private val smallVideoBottomMargin = SizeUtils.dp2px(56f)

    private val smallVideoEndMargin = SizeUtils.dp2px(10f)

    /**
     * Lets onDestroyView skip unregistering the listener when onViewCreated never assigned the
     * view model.
     */
    private fun isLiveViewModelInit() = ::mLiveViewModel.isInitialized

    /**
     * Re-applies z-order and re-parents both surfaces before anything else. In match mode the
     * parent is notified for any uid. Otherwise it is notified only when the uid equals the
     * guest's uid, which is also the only case that reports the delay and binds the player view.
     */
    private fun handleRemoteVideoPlay(uid: String) {
        setVideoPlayingContainers()
        initVideoContainers()

        if (mLiveViewModel.isInMatch) {
            scheduleRemoteTimeout(0L)
        }
        // The SDK passes uids as strings, so the guest's numeric uid is compared through toString.
        val guestUid = mLiveViewModel.userInfoLive.value?.uid
        if (guestUid != null && guestUid.toString() == uid) {
            if (!mLiveViewModel.isInMatch) {
                scheduleRemoteTimeout(0L)
            }
            if (remoteUid != uid) {
                remoteUid = uid
                reportRemoteVideoDelay(uid)
            }
            bindPlayerView()
            return
        }
        FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "onRemoteVideoPlay, but guest uid $guestUid  is not equil remote uid $uid")
    }

    /**
     * Example: lastRemoteVideoTime 10000 and a frame at 16500 give 6500 ms. That cost is reported,
     * it exceeds 3 s so event 30003 is sent with 6 s, and it exceeds 5 s so feedback is uploaded
     * if the gate allows. When lastRemoteVideoTime is 0, invalTime is the whole epoch time, which
     * is above 300000, so both blocks are skipped.
     */
    private fun reportRemoteVideoDelay(uid: String) {
        val invalTime = System.currentTimeMillis() - lastRemoteVideoTime
        // 上传指标
        if (invalTime in 1..300000L) {//过滤系统时钟不同带来的误差
            reportLiveStartMetrics(invalTime)
        }

        // 上传日志
        FrameworkLog.LogHelper.logError("VideoFragment", "onRemoteVideoPlay 回调时间为invalTime:$invalTime,  uid=$uid")
        // Resetting to 0 stops later callbacks from reporting the same request again until a new
        // start time is recorded.
        if (invalTime > 3000 && lastRemoteVideoTime > 0 && invalTime < 300000L) {//300s
            lastRemoteVideoTime = 0
            // The upload gate is queried first; feedback is uploaded only when it returns true and
            // the delay is above 5 s.
            if (UploadLogGate.isUploadDue(requireContext(), 7) && invalTime > 5000) {
                FrameworkLog.LogHelper.logError("VideoFragment", "收到 onRemoteVideoPlay回调超过3s,上传日志, 耗时$invalTime")
                val feedbackService = ServiceAxis.findService(IFeedbackLogService::class.java)
                feedbackService?.feedback("直播间拉流慢，超过5s，时间是$invalTime ms")
            }
            // Integer division truncates, so 6500 ms is reported as 6.
            val delayTimeSecond = invalTime / 1000
            FrameworkLog.LogHelper.logWarning("VideoFragment", "delayTimeSecond:$delayTimeSecond")
            ServiceAxis.findService(IEventReporter::class.java)
                    ?.reportEvent("30003", "0003", mapOf("key1" to delayTimeSecond))
        }

        // 更新目前视频持续时间
        if (mLiveViewModel.isInMatch) {
            // A uid that is not numeric is reported as 0.
            mLiveViewModel.reportMatchSucceedToVideo(uid.toLongOrNull() ?: 0L)
        } else {
            mLiveViewModel.reportInviteVideoTime()
        }
    }

    /**
     * Resets the big container's background first. Only a match with the match flag and snapshots
     * enabled goes on to look for the player surface.
     */
    private fun bindPlayerView() {
        clearVideoContainers()
        if (mLiveViewModel.isInMatch) {
            if (mLiveViewModel.isMatchFlag && BasicConfig.isVideoSnapshotEnabled()) {
                var bgSurfaceView: GLSurfaceView? = null
                // If several YMFPlayerView children exist, the last one found is used; the
                // assignment shows that YMFPlayerView is a GLSurfaceView.
                requireView().findViewById<FrameLayout>(R.id.bigVideoContainer).getAllChildViews().forEach {
                    if (it is YMFPlayerView) {
                        bgSurfaceView = it
                        FrameworkLog.LogHelper.logWarning("VideoFragment", "find GLSurfaceView:$it")
                    }
                }
                bgSurfaceView?.let {
                    // The surface is attached to GLSurfaceViewUtils before the capture in
                    // addScreenShot reads from it.
                    GLSurfaceViewUtils.attach(it)
                    addScreenShot()
                }
            }
        }
    }

    /**
     * 添加截图, 作为大窗口的背景
     */
    private fun addScreenShot() {
        // Without isKeepBackground no frame is kept, so no capture is made.
        if (!mLiveViewModel.isKeepBackground) {
            return
        }
        FrameworkLog.LogHelper.logWarning("VideoFragment", "begin addScreenShot")
        // The bitmap is captured on the io scheduler and fails after 3 s. On the main thread it
        // becomes the big container's background, so the last frame stays visible after the stream
        // view is removed when the remote stream ends.
        val disposable = Observable
                .fromCallable(ScreenshotCallable)
                .timeout(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Bitmap> {
                            // The view is only touched while the fragment is active, but the
                            // captured pixels are released in every case.
                            if (isFragmentActive()) {
                                FrameworkLog.LogHelper.logWarning("VideoFragment", "screenshot:$it")
                                val drawable = BitmapDrawable(null, it)
                                val container = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                                container.background = drawable
                            }
                            GLSurfaceViewUtils.clearPixels()
                        },
                        LiveUserInfoObserver.ScreenshotErrorConsumer)
        // Tied to BaseFragment's disposable handling so the capture can be cancelled with the
        // fragment.
        addDisposable(disposable)
    }

    /**
     * The local side counts as sender when there is no acceptMicInfo. Events: match sender 50355,
     * match receiver 50356, invite sender 50359, invite receiver 50360.
     */
    private fun reportLiveStartMetrics(timeConsume: Long) {
        val isMatch = mLiveViewModel.isInMatch
        val isSender = mLiveViewModel.acceptMicInfo == null
        FrameworkLog.LogHelper.logWarning("VideoFragment", "isSender:$isSender")
        val event = if (isMatch) {
            if (isSender) 50355 else 50356
        } else {
            if (isSender) 50359 else 50360
        }
        MetricsLiveReporter.reportCost(timeConsume, event)
    }

    /**
     * 将两个容器中的视频画面重新挂载到各自的子容器
     */
    private fun initVideoContainers() {
        // Re-parents the surface of both containers without changing z-order, then re-initialises
        // beauty on the current preview.
        val smallVideoContainer = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
        resetVideoContainer(smallVideoContainer)
        val bigVideoContainer = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
        resetVideoContainer(bigVideoContainer)
        ServiceAxis.findService(IVideoBeautyService::class.java)?.initLiveBeauty()
    }

    /**
     * Expects the container's first child to be a ViewGroup and uses the last SurfaceView found
     * among the descendants. If there is no surface, nothing changes; onTop null keeps the current
     * z-order.
     */
    private fun resetVideoContainer(container: ViewGroup, onTop: Boolean? = null) {
        var videoSurfaceView: SurfaceView? = null
        container.getAllChildViews().forEach {
            if (it is SurfaceView) videoSurfaceView = it
        }
        videoSurfaceView?.let {
            val parent = container.getChildAt(0) as ViewGroup
            // Clearing the first child before re-adding lets the surface be attached there, since
            // a View can have only one parent.
            parent.removeAllViews()
            if (onTop != null) {
                it.setZOrderOnTop(onTop)
                it.setZOrderMediaOverlay(onTop)
            }
            var valueContainer: ViewGroup = container.getChildAt(0) as ViewGroup
            valueContainer.addView(it)
        }

    }


    /**
     * Reuses a ShameVideoFragment already added under its tag, otherwise replaces the big
     * container's content with a new one. commitAllowingStateLoss lets this run from the delayed
     * task in scheduleTimeoutCheck even after state has been saved.
     */
    private fun showShameFragment() {
        try {
            val fragmentManager = childFragmentManager
            var shameVideoFragment = fragmentManager.findFragmentByTag("ShameVideoFragment")
            if (shameVideoFragment != null && shameVideoFragment.isAdded) {
                FrameworkLog.LogHelper.logError("VideoFragment", "showFragment : ShameVideoFragment show()")
                fragmentManager.beginTransaction().show(shameVideoFragment).commitAllowingStateLoss()
            } else {
                shameVideoFragment = ShameVideoFragment.newInstance(mLiveViewModel.liveRoomId, false)
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.bigVideoContainer, shameVideoFragment, "ShameVideoFragment")
                        .commitAllowingStateLoss()
            }

        } catch (e: Fragment.InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }


    /**
     * The network receiver and the RxBus subscription are set up before inflation and undone in
     * onDestroyView. Passing a null root means the layout's root params are not taken from a
     * parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        registerNetworkReceiver()
        subscribeNetworkState()
        return inflater.inflate(R.layout.fragment_video_area_new, null)
    }

    override fun onPause() {
        super.onPause()
        FrameworkLog.LogHelper.logWarning("VideoFragment", "VideoFragment onPause")
    }

    /**
     * observeViewModels must run first, because it assigns mLiveViewModel, which the listener
     * registration and scheduleTimeoutCheck read. The keep-screen-on flag is cleared in onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        observeViewModels()
        mLiveViewModel.liveSdk.registerAbsThunderEventListener(thunderEventListener)
        scheduleTimeoutCheck()
        viewCreatedTime = System.currentTimeMillis()
        FrameworkLog.LogHelper.logWarning("VideoFragment", "VideoFragment onViewCreated")
    }

    /**
     * Only in a match that has already started: after 2 s on the main thread, if the activity
     * exists and the network is up, it shows ShameVideoFragment and notifies the parent.
     * onMatchSucceed calls it again for an already-started match.
     */
    private fun scheduleTimeoutCheck() {
        if (mLiveViewModel.isMatchStarted) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                // activity 可能为null
                if (activity != null && !isDisconnected()) {
                    showShameFragment()
                    notifyParentLiveFragment()
                }
            }, 2000L, TimeUnit.MILLISECONDS)
            addDisposable(disposable)
        }
    }

    private fun registerNetworkReceiver() {
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = NetWorkStateReceiver()
        }
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // With no context the receiver is not registered.
        context?.registerReceiver(netWorkStateReceiver, filter)
    }

    /**
     * Each NetWorkState event re-checks connectivity. While offline it toasts and queues a 30 s
     * finish message; the first online event removes every queued message. Example: offline at 0 s
     * and online at 10 s means no finish.
     */
    private fun subscribeNetworkState() {
        rxBusDisposable = RxBus.getDefault().observe(NetWorkState::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            context?.let {
                if (!NetworkUtils.isNetworkAvailable(it)) {
                    ToastUtil.showToast(R.string.home_net_work_error_1)
                    handler.sendEmptyMessageDelayed(500, 30000L)
                } else {
                    handler.removeCallbacksAndMessages(null)
                }
            }
        }
        RxBus.getDefault().getSticky(NetWorkState::class.java)
    }


    private fun observeViewModels() {
        /**
         * 使用activity绑定的LiveViewModel
         */
        val liveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)

        // The value is the local-video-enabled flag and is passed as setLocalVideo's second
        // argument. true starts the preview in the small container, false stops it and empties the
        // container; z-order is then re-applied.
        liveViewModel.localVideoEnabled.observe(viewLifecycleOwner, Observer { data ->
            data?.let {
                val container = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                setLocalVideo(container, data)
                setVideoPlayingContainers()
            }
        })
        // Re-posts matchStateLive whenever non-null user info arrives, so the layout observer
        // below runs again.
        liveViewModel.userInfoLive.observe(viewLifecycleOwner, LiveUserInfoObserver(liveViewModel)

        )

        // The pair's first value selects which container is full screen; the second, when true,
        // skips the swap.
        liveViewModel.matchStateLive.observe(viewLifecycleOwner, Observer { state ->
            state?.let {
                setIsVideoPlaying(state.first, state.second)
            }
        })

        // Publishes only when bzType is not positive, because prepareLiveStream already handles
        // positive types. liveBzType is 1, or 3 for a non-owner whose user type is not 2. Example:
        // non-owner, type 5 gives 3.
        liveViewModel.userInfoLive.observe(viewLifecycleOwner, Observer {
            if (isVideoPlaying) {
                return@Observer
            }
            var liveBzType = 1
            if (it != null) {
                // The latch is set even when bzType is positive and nothing is published here.
                isVideoPlaying = true
            }
            if (bzType <= 0 && it != null) {
                val type = it.type
                if ((type == null || type.toInt() != 2) && !mLiveViewModel.isOwner) {
                    liveBzType = 3
                }
                if (liveBzType > 0) {
                    startPublishOrJoin(liveBzType)
                }
            }
        })

        liveViewModel.streamInfoLive.observe(viewLifecycleOwner, Observer {
            it?.let {
                // streamInfoLive carries the remote stream's state, hence isMyStream false.
                updateMicStatus(it, false)
            }
        })
        liveViewModel.liveStatusLive.observe(viewLifecycleOwner, Observer {
            it?.let {
                // liveStatusLive carries this user's own stream state.
                updateMicStatus(it, true)

            }
        })

        liveViewModel.mediaStreamEvent.observe(viewLifecycleOwner, Observer {
            it?.let {
                // The pair is the stream id and stream uid for onAdvanceSuccess.
                onAdvanceSuccess(it.first, it.second)
            }

        })

        // Initial state: no swap, only currentBigVideoUid updates. Observers tied to
        // viewLifecycleOwner are only called once the view lifecycle is started, after
        // mLiveViewModel below is assigned.
        liveViewModel.matchStateLive.value = Pair(false, true)

        this.mLiveViewModel = liveViewModel

        /**
         * 和网络相关的view model
         */
        this.mLiveNetworkViewModel = ViewModelProviders.of(requireActivity()).get(LiveNetworkViewModel::class.java)

        /**
         * 匹配相关的view model
         */
        val matchViewModel = ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java)
        // Any match event restores the big container's default background.
        matchViewModel.matchEvent.observe(viewLifecycleOwner, Observer {
            clearVideoContainers()
        })
        this.matchViewModel = matchViewModel
        // Needs both view models assigned above, so it must stay after them.
        prepareLiveStream()
        //监听网络状态
        observeNetworkState()
    }

    /**
     * When the peer's uid is known it reports 10141 for this user's own network and 10142 for the
     * peer's, with both uids, and then shows the matching toast.
     */
    private fun observeNetworkState() {
        mLiveNetworkViewModel.networkBadLiveData.observe(viewLifecycleOwner, Observer { isSelfNetwork ->
            if (isFragmentActive()) {
                val myUid = UserIdUtils.getUserId()
                val targetUid = mLiveViewModel.userInfoLive.value?.uid
                if (targetUid != null) {
                    val eventId = if (isSelfNetwork) 10141 else 10142  // 自己10141  对方10142
                    ServiceAxis.findService(IEventReporter::class.java)
                            ?.reportEvent(eventId.toString(), "0002", mapOf("key1" to myUid, "key2" to targetUid))
                }
                val networkToastMsg = if (isSelfNetwork) BasicConfig.requireAppContext().getString(R.string.bad_network_self) else BasicConfig.requireAppContext().getString(R.string.bad_network_others)
                showBadNetworkToast(networkToastMsg)
            }
        })
    }

    /**
     * Builds a custom long toast centred on screen from bad_network_layout with the message placed
     * in network_msg; nothing is shown without a context.
     */
    private fun showBadNetworkToast(networkToastMsg: String) {
        if (context != null) {
            var view: View? = null
            val inflate = LayoutInflater.from(context)
            inflate?.let {
                view = it.inflate(R.layout.bad_network_layout, null)
            }
            val toast = Toast(context)
            var text: TextView? = null
            view?.let { text = it.findViewById(R.id.network_msg) }
            toast?.let {
                text?.let { textView -> textView.text = networkToastMsg }
                it.view = view
                it.setGravity(Gravity.CENTER, 0, 0)
                it.duration = Toast.LENGTH_LONG
                it.show()
            }
        }
    }

    /**
     * Invites record their start time and pause all remote video as well as audio. An
     * acceptMicInfo with both stream id and uid adds the remote video at once. The local preview
     * starts before publishing, and an already-started match skips publishing.
     */
    private fun prepareLiveStream() {
        if (!mLiveViewModel.isInMatch) {
            mLiveViewModel.inviteStartTime = System.currentTimeMillis()
        }
        val sdk = mLiveViewModel.liveSdk

        // For an accepted stream, remote audio is turned back on per uid in updateNormalMicStatus
        // through stopRemoteAudioStream(uid, false).
        sdk.stopAllRemoteAudioStreams(true)

        if (!mLiveViewModel.isInMatch) {
            sdk.stopAllRemoteVideoStreams(true)
        }
        val mediaStreamInfo = mLiveViewModel.acceptMicInfo
        if (mediaStreamInfo != null && mediaStreamInfo.mediaStreamId != null && mediaStreamInfo.mediaStreamUid != null) {
            FrameworkLog.LogHelper.logWarning("VideoFragment", "mediaStreamId-----" + mediaStreamInfo.mediaStreamId)
            FrameworkLog.LogHelper.logWarning("VideoFragment", "mediaStreamUid----" + mediaStreamInfo.mediaStreamUid)
            hasPendingStream = true
            onAdvanceSuccess(mediaStreamInfo.mediaStreamId!!, mediaStreamInfo.mediaStreamUid!!)
        }
        initBeautyContainer()
        if (mLiveViewModel.isMatchStarted) return

        // A type that is not positive but has user info falls back to 3 without the match flag and
        // to 1 with it. Example: bzType 0, isMatchFlag false gives 3.
        var bz = bzType
        if (bz <= 0 && mLiveViewModel.userInfoLive.value != null) {
            bz = if (!mLiveViewModel.isMatchFlag) 3 else 1
        }
        FrameworkLog.LogHelper.logWarning("VideoFragment", "try to start prePublishStream, liveBzType -> $bz")
        if (bz > 0) {
            startPublishOrJoin(bz)
        }

    }

    /**
     * 开始推流并且加入频道,
     *
     * 如果已经加入了频道,则直接尝试开始推流
     * 没有加入频道,则试图加入频道
     *@param  liveBzType: 直播间类型
     */
    private fun startPublishOrJoin(liveBzType: Int) {
        // If the channel is already joined it publishes and binds at once; otherwise the join
        // callback does both.
        if (mLiveViewModel.liveSdk.hasJoinMediaChannel()) {
            mLiveViewModel.liveSdk.startPublishStream()
            //绑定信息到房间
            startLiveIfReady(liveBzType)
        } else {
            joinMediaChannel(liveBzType)
        }
    }

    /**
     * A uid that is not positive finishes the activity. Event 50461 records the join cost on
     * success, or 0 on failure, where the activity also finishes with a toast.
     */
    private fun joinMediaChannel(bz: Int) {
        val myUid = mLiveViewModel.myUid
        if (myUid <= 0L) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "start joinMediaChannel failed, uid -> $myUid ")
            activity?.finish()
            return
        }
        val timeStart = System.currentTimeMillis()
        mLiveViewModel.liveSdk.joinMediaChannel(myUid, null, object : IDataCallback<Int> {
            override fun onDataLoaded(data: Int) {
                onJoined(data)
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                onFailed(errorCode, desc)
            }

            private fun onFailed(errCode: Int, reason: String?) {
                FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", " prePublishStream failed, errorCode -> $errCode  desc = $reason")
                activity?.finish()
                ToastUtil.showToast(R.string.video_chat_failed)

                MetricsLiveReporter.reportCost(0L, 50461)
            }

            private fun onJoined(result: Int) {
                // Join type 2 is set with an interceptor whose canLeaveRoom is always false.
                ThunderHandleManager.setJoinRoomType(2, NoLeaveRoomInterceptor())
                mLiveViewModel.liveSdk.startPublishStream()
                val timeConsume = System.currentTimeMillis() - timeStart
                FrameworkLog.LogHelper.logWarning("VideoFragment", " prePublishStream success, result -> $result timeConsume = $timeConsume ")
                // Live info is bound only when the join result is 0; publishing has already
                // started either way.
                if (result == 0) {
                    startLiveIfReady(bz)
                }

                MetricsLiveReporter.reportCost(timeConsume, 50461)
            }
        })

    }

    /**
     * Invites need canStartLive. Binding then happens only with acceptMicInfo present, so from
     * here startLive always takes the bindLiveInfo branch.
     */
    private fun startLiveIfReady(liveBzType: Int) {

        val bizId = bzSid
        if (!mLiveViewModel.isInMatch && !mLiveViewModel.canStartLive) {
            return
        }
        if (mLiveViewModel.acceptMicInfo != null) {
            startLive(bizId, liveBzType, mLiveViewModel.acceptMicInfo)
        }
    }

    /**
     * Accepted stream info means binding to the existing live info; without it a new live room is
     * started.
     */
    private fun startLive(bizId: Long, liveBzType: Int, mediaStreamInfo: MediaStreamInfo?) {
        FrameworkLog.LogHelper.logError("VideoFragment", " startLive sid = $bizId liveBzType = $liveBzType myUid = ${mLiveViewModel.myUid}  inviteId = ${mLiveViewModel.inviteId}")
        if (mediaStreamInfo != null) {
            mLiveViewModel.bindLiveInfo(bizId, liveBzType)
        } else {
            mLiveViewModel.startLiveRoom(bizId, liveBzType)
        }
    }

    /**
     * With the default null stream info this starts a new live room.
     */
    private fun bindLiveInfoAfterPublish(bizId: Long, liveBzType: Int, mediaStreamInfo: MediaStreamInfo? = null) {
        FrameworkLog.LogHelper.logError("VideoFragment", " tryBindLiveInfoAfterPublishStream sid = $bizId" + " liveBzType = $liveBzType ")
        startLive(bizId, liveBzType, mediaStreamInfo)
    }

    /**
     * Uses matchType, replaced by acceptMicInfo's roomType when that is positive; if still not
     * positive, owners get 1. Example: matchType 0, roomType 3 gives 3; matchType 0, no info, not
     * owner gives 0, which callers treat as undecided.
     */
    private val bzType: Int
        get() {
            val mediaStreamInfo = mLiveViewModel.acceptMicInfo
            var liveBzType = mLiveViewModel.matchType
            val streamInfoBz = mediaStreamInfo?.roomType ?: -1
            if (streamInfoBz > 0) {
                liveBzType = mediaStreamInfo?.roomType ?: -1
            }
            if (liveBzType <= 0) {
                if (mLiveViewModel.isOwner) {
                    liveBzType = 1
                }
            }
            return liveBzType
        }

    /**
     * Uses acceptMicInfo's sid when positive, otherwise the view model's effective uid.
     */
    private val bzSid: Long
        get() {
            val mediaStreamInfo: MediaStreamInfo? = mLiveViewModel.acceptMicInfo
            var sid = -1L
            if (mediaStreamInfo != null && mediaStreamInfo.sid > 0L) {
                sid = mediaStreamInfo.sid
            }
            if (sid <= 0L) {
                sid = mLiveViewModel.getEffectiveUid()
            }
            return sid
        }

    override fun onStartLiveSidGet(sid: Long, liveBzType: Int, inviteUid: Long, inviteFrom: Int) {
        // No stream info is passed, so this starts a live room with the given sid.
        bindLiveInfoAfterPublish(sid, liveBzType)
    }

    /**
     * Does nothing without accepted stream info; otherwise it records the accept time before
     * binding.
     */
    override fun onAccpeted() {
        val mediaStreamInfo: MediaStreamInfo? = mLiveViewModel.acceptMicInfo
        if (mediaStreamInfo != null) {
            mLiveViewModel.acceptStartTime = System.currentTimeMillis()
            bindLiveInfoAfterPublish(bzSid, bzType, mediaStreamInfo)
        }
    }

    /**
     * Binds with room type 2 when the match has not started; otherwise it only re-arms the 2 s
     * shame-fragment check.
     */
    override fun onMatchSucceed(liveRoomBuilder: LiveInviteInfo) {
        FrameworkLog.LogHelper.logWarning("VideoFragment", " onMatchSucceed  liveRoomBuilder = $liveRoomBuilder")
        if (!mLiveViewModel.isMatchStarted) {
            bindLiveInfoAfterPublish(bzSid, 2, mLiveViewModel.acceptMicInfo)
        } else {
            scheduleTimeoutCheck()
        }
    }

    /**
     * Marks the match state, stores the temporary bind info, adds the remote video and records the
     * request time used by the first-frame delay metric.
     */
    override fun onMatchSucceedV2(uid: Long, bzSid: String, mediaStreamId: String, mediaStreamUid: String, infoV2: Any) {
        FrameworkLog.LogHelper.logWarning("VideoFragment", " onMatchSucceedV2  uid = $uid" + "  bzSid = $bzSid" + "  mediaStreamId = $mediaStreamId")
        mLiveViewModel.isInMatch = true
        mLiveViewModel.matchingLive.value = true

        mLiveViewModel.tempBindLiveInfo(infoV2)

        addVideoToView(mLiveViewModel.isOwner, mediaStreamId, mediaStreamUid)
        lastRemoteVideoTime = System.currentTimeMillis()
    }

    /**
     * 切换大小屏操作
     */
    private fun setIsVideoPlaying(userId: Boolean, small: Boolean) {
        // When userId is true, smallVideoContainer becomes full screen and bigVideoContainer
        // becomes the floating window; false restores the original layout. In each swap the
        // floating container's surfaces go on top. Owners preview in bigVideoContainer; others
        // preview in smallVideoContainer unless local video is disabled.
        if (userId) {
            if (mLiveViewModel.isOwner) {
                if (!small) {
                    swapVideoLayouts(requireView().findViewById(R.id.smallVideoContainer),
                            requireView().findViewById(R.id.bigVideoContainer))
                    val bigBackgroundContainer = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                    mLiveViewModel.startPreview(bigBackgroundContainer)
                    val container = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                    resetVideoContainer(container, false)
                    val bigContainer = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                    setSurfaceOrder(bigContainer, true)
                }
                // With small true no views move; only currentBigVideoUid and beauty are updated.
                mLiveViewModel.currentBigVideoUid.value = mLiveViewModel.myUserInfo?.uid
            } else {
                if (!small) {
                    swapVideoLayouts(requireView().findViewById(R.id.smallVideoContainer),
                            requireView().findViewById(R.id.bigVideoContainer))
                    if (mLiveViewModel.localVideoEnabled.value == null || mLiveViewModel.localVideoEnabled.value == true) {
                        val backgroundContainer = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                        mLiveViewModel.startPreview(backgroundContainer)
                    }
                    val smallContainer = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                    resetVideoContainer(smallContainer, false)
                    val container = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                    setSurfaceOrder(container, true)
                }
                mLiveViewModel.currentBigVideoUid.value = mLiveViewModel.userInfoLive.value?.uid

            }

        } else {
            if (mLiveViewModel.isOwner) {
                if (!small) {
                    swapVideoLayouts(requireView().findViewById(R.id.bigVideoContainer),
                            requireView().findViewById(R.id.smallVideoContainer))
                    val container = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                    mLiveViewModel.startPreview(container)
                    val smallContainer = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                    resetVideoContainer(smallContainer, true)
                    val bigContainer = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                    setSurfaceOrder(bigContainer, false)
                }
                mLiveViewModel.currentBigVideoUid.value = mLiveViewModel.userInfoLive.value?.uid

            } else {
                if (!small){
                    swapVideoLayouts(requireView().findViewById(R.id.bigVideoContainer),
                            requireView().findViewById(R.id.smallVideoContainer))
                    if (mLiveViewModel.localVideoEnabled.value == null || mLiveViewModel.localVideoEnabled.value == true) {
                        val backgroundContainer = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                        mLiveViewModel.startPreview(backgroundContainer)
                    }
                    val container = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
                    resetVideoContainer(container, true)
                    val bigContainer = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
                    setSurfaceOrder(bigContainer, false)
                }
                mLiveViewModel.currentBigVideoUid.value = mLiveViewModel.myUserInfo?.uid

            }

        }
        ServiceAxis.findService(IVideoBeautyService::class.java)?.initLiveBeauty()
    }


    /**
     * The first argument is stretched to full screen with elevation 1. The second is sized to the
     * floating window at the bottom-end and brought to the front of the child order. The root then
     * re-applies both params and lays out again.
     */
    private fun swapVideoLayouts(big: FrameLayout?, small: FrameLayout?) {

        val constraintLayoutParamsBig = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        big?.layoutParams = constraintLayoutParamsBig
        big?.elevation = 1.0F
        big?.requestLayout()

        val layoutParams = ConstraintLayout.LayoutParams(smallVideoWidth, smallVideoHeight).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = smallVideoBottomMargin
            marginEnd = smallVideoEndMargin
        }
        small?.layoutParams = layoutParams
        small?.bringToFront()
        small?.requestLayout()

        val layoutRoot = requireView().findViewById<ConstraintLayout>(R.id.root_video_layout)
        layoutRoot.updateViewLayout(big, constraintLayoutParamsBig)
        layoutRoot.updateViewLayout(small, layoutParams)
        layoutRoot.requestLayout()
        layoutRoot.invalidate()
    }


    /**
     * States without lineStreamInfo are only logged.
     */
    private fun updateMicStatus(state: LiveViewModel.LiveStreamState, isMyStream: Boolean) {
        if (state.lineStreamInfo == null) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "*** Invalid micInfoV2.lineStreamInfo ***")
        } else {
            updateNormalMicStatus(state, isMyStream)
        }
    }

    /**
     * 更新连麦流状态
     */
    private fun updateNormalMicStatus(state: LiveViewModel.LiveStreamState, isMyStream: Boolean) {
        // Own stream: LIVING re-applies z-order and END clears one container. Remote stream:
        // LIVING adds the video or completes a pending one; END removes it, but only for the
        // currently started sid.
        val isOwner = mLiveViewModel.isOwner
        val mediaStreamId = state.lineStreamInfo?.mediaStreamId
        val mediaStreamUid = state.lineStreamInfo?.mediaStreamUid
        val bzUid = state.lineStreamInfo?.bzUid
        val bzSid = state.lineStreamInfo?.bzSid
        FrameworkLog.LogHelper.logError("VideoFragment", "updateNormalMicStatus: isOwner=$isOwner [mediaStreamId=$mediaStreamId mediaStreamUid=$mediaStreamUid][$bzSid,$bzUid] isMyStream=$isMyStream liveStatus=${state.liveStatus}")
        if (isMyStream) {//自己推流变化
            if (state.liveStatus == LiveStatus.LIVING) {
                val container = view?.findViewById<FrameLayout>(if (isOwner) R.id.bigVideoContainer else R.id.smallVideoContainer)
                if (container == null) {
                    FrameworkLog.LogHelper.logError("VideoFragment", "Ignore LIVING, container == null")
                    return
                }
                setVideoPlayingContainers()
            } else if (state.liveStatus == LiveStatus.END) {
                clearVideoContainersIfNeeded()
            }
            return
        }
        val liveStatus = state.liveStatus
        if (liveStatus == LiveStatus.LIVING) {
            FrameworkLog.LogHelper.logError("VideoFragment", "收到远端流已经打开的通知")
            if (mLiveViewModel.isInMatch && mLiveViewModel.isRemoteVideoShown){
                return
            }
            if (mLiveViewModel.isInMatch && mLiveViewModel.isRemoteVideoShown && !isFirstLoad) return
            isFirstLoad = false
            val inviteId = mLiveViewModel.inviteId
            val remoteUid = bzUid
            // A non-zero inviteId requires the remote bzUid to match. Example: inviteId 1001 with
            // bzUid 1002 finishes the activity with a busy toast.
            if (inviteId != 0L && (remoteUid == null || inviteId != remoteUid)) {
                FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", " try to regist remote video, but remote uid $mediaStreamUid is not equal inviteId $inviteId, close live room")
                requireActivity().finish()
                ToastUtil.showToast(R.string.busy_tip_chatting)
                return
            }
            mLiveNetworkViewModel.startCheckNetwork()
            // Without a pending stream the video is added here and the parent is notified after 5
            // s. Otherwise the video was already added, so the parent is notified at once and
            // remote audio is turned on for that uid.
            if (mLiveViewModel.mediaStreamEvent.value == null && !hasPendingStream) {
                scheduleRemoteTimeout(5000L)
                FrameworkLog.LogHelper.logWarning("VideoFragment", "advance---false")
                addVideoToView(isOwner, mediaStreamId, mediaStreamUid)
            } else {
                scheduleRemoteTimeout(0L)
                hasPendingStream = false
                FrameworkLog.LogHelper.logWarning("VideoFragment", "advance---true")
                mediaStreamUid?.let {
                    mLiveViewModel.liveSdk.stopRemoteAudioStream(it, false)
                }
            }
            lastRemoteVideoTime = System.currentTimeMillis()

            reportLiveMetrics()
        } else if (liveStatus == LiveStatus.END) {
            mLiveNetworkViewModel.stopCheckNetwork()
            val currentStartedSid = mLiveViewModel.commonViewModel?.sid ?: 0L
            FrameworkLog.LogHelper.logError("VideoFragment", "收到远端流已经关闭的通知 bzUid= $bzUid  inviteId = ${mLiveViewModel.inviteId}  currentStartedSid = ${currentStartedSid}  bzsid = $bzSid")

            // Compared as strings; without commonViewModel the current sid is "0".
            if (currentStartedSid.toString() != bzSid) {
                return
            }
            // This five-argument overload removes the remote video and empties its container.
            addVideoToView(isOwner, mediaStreamId, bzSid, mediaStreamUid, bzUid)
            (parentFragment as? CallmeLiveFragment)?.onRemoteStreamEnded()
            if (!mLiveViewModel.isKeepBackground) {
                clearVideoContainers()
            }

        }
    }

    /**
     * In a match whose remote video is already shown this is ignored. Otherwise it adds the video
     * and pauses all remote audio.
     */
    private fun onAdvanceSuccess(mediaStreamId: String, mediaStreamUid: String) {
        if (mLiveViewModel.isInMatch && mLiveViewModel.isRemoteVideoShown){
            return
        }
        val isOwner = mLiveViewModel.isOwner
        FrameworkLog.LogHelper.logWarning("VideoFragment", "advance---success")
        addVideoToView(isOwner, mediaStreamId, mediaStreamUid)
        mLiveViewModel.liveSdk.stopAllRemoteAudioStreams(true)
    }

    /**
     * Undoes the screenshot background from addScreenShot; does nothing when snapshots are
     * disabled.
     */
    private fun clearVideoContainers() {
        // 恢复大窗口的默认背景色
        if (BasicConfig.isVideoSnapshotEnabled()) {
            val bigContainer = requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
            bigContainer.setBackgroundColor(ContextCompat.getColor(this.requireContext(), R.color.video_container_bg_color))
        }
    }

    /**
     * Only the sender side (no acceptMicInfo) reports: a match reports 50361 measured from view
     * creation, an invite reports 50357 measured from MetricsLiveReporter.startTime.
     */
    private fun reportLiveMetrics() {
        if (mLiveViewModel.acceptMicInfo == null) {
            if (mLiveViewModel.isInMatch) {
                MetricsLiveReporter.reportCost(System.currentTimeMillis() - viewCreatedTime, 50361)
                return
            }
        }
        if (mLiveViewModel.acceptMicInfo == null) {
            if (!mLiveViewModel.isInMatch) {
                MetricsLiveReporter.reportCost(System.currentTimeMillis() - MetricsLiveReporter.startTime, 50357)
            }
        }
    }

    /**
     * A timeout of 0 runs on the next main-loop turn. Calls are not merged, so each scheduled task
     * notifies the parent once if the network is up.
     */
    private fun scheduleRemoteTimeout(timeout: Long) {
        val disposable = AndroidSchedulers.mainThread().scheduleDirect({
            if (!isDisconnected()) {
                notifyParentLiveFragment()
            }
        }, timeout, TimeUnit.MILLISECONDS)
        addDisposable(disposable)
    }

    /**
     * Only a CallmeLiveFragment parent is notified: the waiting view is hidden, live views are
     * shown, then onVideoConnected runs.
     */
    private fun notifyParentLiveFragment() {
        val parentFragment = parentFragment as? CallmeLiveFragment
        if (parentFragment != null) {
            parentFragment.hideWaitingView()
            parentFragment.showLiveViews()
            parentFragment.onVideoConnected()
        }
    }

    /**
     * The container whose width equals the display width is treated as full screen and its
     * surfaces go below. Example: a 1080 px display with the small container at 1080 px puts the
     * big container on top. Before layout the width is 0, so the small container goes on top.
     */
    private fun setVideoPlayingContainers() {
        val isOwner = mLiveViewModel.isOwner
        val mSmallVideoContainer = requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
        /**小窗口的宽度 与屏幕宽度一样的时候*/
        val small_styte = mSmallVideoContainer.width == DisplayUtils.getDisplayMetrics().widthPixels

        if (small_styte){
            setSurfaceOrder(requireView().findViewById(R.id.smallVideoContainer), false)
            setSurfaceOrder(requireView().findViewById(R.id.bigVideoContainer), true)
        }else{
            setSurfaceOrder(requireView().findViewById(R.id.smallVideoContainer), true)
            setSurfaceOrder(requireView().findViewById(R.id.bigVideoContainer), false)
        }

    }

    /**
     * 添加美颜组件的容器
     */
    private fun initBeautyContainer() {
        // The owner's preview goes into the big container and a guest's into the small one,
        // matching where addVideoToView puts the remote stream for each role.
        val container = if (mLiveViewModel.isOwner) {
            requireView().findViewById<FrameLayout>(R.id.bigVideoContainer)
        } else {
            requireView().findViewById<FrameLayout>(R.id.smallVideoContainer)
        }

        mLiveViewModel.startPreview(container)
        ServiceAxis.findService(IVideoBeautyService::class.java)?.initLiveBeauty()
    }

    /**
     * The second parameter, named isOwner, receives the local-video-enabled flag: true starts the
     * preview and local video with beauty, false stops the preview and empties the container.
     */
    private fun setLocalVideo(container: ViewGroup, isOwner: Boolean) {
        if (isOwner) {
            mLiveViewModel.startPreview(container)
            mLiveViewModel.liveSdk.stopLocalVideoStream(false)
            ServiceAxis.findService(IVideoBeautyService::class.java)?.initLiveBeauty()
        } else {
            mLiveViewModel.stopPreview()
            container.removeAllViews()
            FrameworkLog.LogHelper.logWarning("VideoFragment", "removeAllViews:$container")
        }
    }

    /**
     * Sets both z-order flags the same for every SurfaceView below the container.
     */
    private fun setSurfaceOrder(container: ViewGroup, onTop: Boolean) {
        container.getAllChildViews().forEach {
            if (it is SurfaceView) {
                it.setZOrderOnTop(onTop)
                it.setZOrderMediaOverlay(onTop)
            }
        }
    }


    /**
     * Returns false for a null group; otherwise it searches all descendants.
     */
    private fun hasPreviewView(viewGroup: ViewGroup?): Boolean {
        if (viewGroup == null) return false
        viewGroup.getAllChildViews().forEach {
            if (it is ThunderPreviewView) return true
        }
        return false
    }

    /**
     * Empties the big container when the small one holds a ThunderPreviewView, otherwise empties
     * the small one.
     */
    private fun clearVideoContainersIfNeeded() {
        val smallContainer = view?.findViewById<FrameLayout>(R.id.smallVideoContainer)
        if (hasPreviewView(smallContainer)) {
            requireView().findViewById<FrameLayout>(R.id.bigVideoContainer).removeAllViews()
        } else {
            requireView().findViewById<FrameLayout>(R.id.smallVideoContainer).removeAllViews()
        }
    }

    /**
     * Owners get the remote stream in the small container and others in the big one. A missing
     * view or an empty id or uid stops it before the view model records the stream.
     */
    private fun addVideoToView(isOwner: Boolean, mediaStreamId: String?, mediaStreamUid: String?) {
        FrameworkLog.LogHelper.logError("VideoFragment", "addVideoToView isOwner=$isOwner media[$mediaStreamId, $mediaStreamUid]")
        val container = view?.findViewById<FrameLayout>(if (isOwner) R.id.smallVideoContainer else R.id.bigVideoContainer)
        if (container == null) {
            FrameworkLog.LogHelper.logError("VideoFragment", "addVideoToView container == null")
            return
        }
        if (mediaStreamId.isNullOrEmpty()) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "ignore addVideoToView mediaStreamId == null")
            return
        }
        if (mediaStreamUid.isNullOrEmpty()) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "ignore addVideoToView mediaStreamUid == null")
            return
        }
        mLiveViewModel.remoteStreamId = mediaStreamId
        mLiveViewModel.remoteStreamUid = mediaStreamUid
        mLiveViewModel.liveSdk.addVideo(mediaStreamId, mediaStreamUid, container)


    }

    /**
     * Removes the stream from the SDK first, then empties the container chosen by the same role
     * rule. appId and bzUid are only logged.
     */
    private fun addVideoToView(isOwner: Boolean, mediaStreamId: String?, appId: String?, mediaStreamUid: String?, bzUid: Long?) {
        FrameworkLog.LogHelper.logError("VideoFragment", "addVideoToView isOwner=$isOwner media[$mediaStreamId, $mediaStreamUid] bz[$appId, $bzUid]")

        if (mediaStreamId.isNullOrEmpty()) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "ignore removeVideoToView mediaStreamId == null")
            return
        }
        if (mediaStreamUid.isNullOrEmpty()) {
            FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", "ignore removeVideoToView mediaStreamUid == null")
            return
        }
        mLiveViewModel.liveSdk.removeVideo(mediaStreamId, mediaStreamUid)
        val container = view?.findViewById<FrameLayout>(if (isOwner) R.id.smallVideoContainer else R.id.bigVideoContainer)
        if (container == null) {
            FrameworkLog.LogHelper.logError("VideoFragment", "removeVideoToView container == null")
            return
        }
        container.removeAllViews()
        FrameworkLog.LogHelper.logWarning("VideoFragment", "removeAllViews:$container")

    }

    /**
     * Without a network there is no call to show.
     */
    private fun isDisconnected(): Boolean = !NetworkUtils.isNetworkAvailable(context)

    /**
     * Returns null when the fragment has no view.
     */
    fun getSmallVideoContainer(): View? {
        return view?.findViewById<FrameLayout>(R.id.smallVideoContainer)
    }

    override fun unBindLiveInfoAndCancelInviteReq(sid: Long, uid: Long, cancelReason: String) {
    }

    /**
     * Views are removed while requireView still works, before super. The listener is only
     * unregistered when the view model was assigned.
     */
    override fun onDestroyView() {
        //销毁视频画面
        requireView().findViewById<FrameLayout>(R.id.smallVideoContainer).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.bigVideoContainer).removeAllViews()
        super.onDestroyView()
        netWorkStateReceiver?.let { context?.unregisterReceiver(it) }
        rxBusDisposable?.dispose()
        if (isLiveViewModelInit()) {
            mLiveViewModel.liveSdk.unRegisterAbsThunderEventListener(thunderEventListener)
        }
    }

    /**
     * The keep-screen-on flag set in onViewCreated is cleared here; onDestroyView has already
     * unregistered the Thunder listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Releases pixel data captured for the screenshot background, as both screenshot paths
        // also do.
        GLSurfaceViewUtils.clearPixels()
    }


    /**
     * Inner class so it can reach this fragment's activity; only message 500 finishes it.
     */
    inner class FinishHandler : Handler() {

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 500) {
                activity?.finish()
            }
        }
    }

    /**
     * Setting a LiveData to its current value still notifies observers, so user info arriving
     * makes the matchStateLive observer lay out the views again.
     */
    private class LiveUserInfoObserver(
            private val mLiveViewModel: LiveViewModel
    ) : Observer<UserInfo?> {
        override fun onChanged(info: UserInfo?) {
            info?.let {
                val oldValue = mLiveViewModel.matchStateLive.value
                mLiveViewModel.matchStateLive.value = oldValue
            }
        }

        /**
         * Also runs when the 3 s timeout fails the capture, so pixels are released on every path.
         */
        object ScreenshotErrorConsumer : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                GLSurfaceViewUtils.clearPixels()
                FrameworkLog.LogHelper.logWithoutThrowable("VideoFragment", throwable.message.toString())
            }
        }
    }

    /**
     * Invoked on the io scheduler by addScreenShot; reads the surface attached in bindPlayerView.
     */
    private object ScreenshotCallable : Callable<Bitmap> {
        override fun call(): Bitmap {
            return GLSurfaceViewUtils.captureBitmap()
        }
    }

    /**
     * Given to setJoinRoomType after a successful join; it always answers false.
     */
    private class NoLeaveRoomInterceptor : LeaveRoomInterceptor {
        override fun canLeaveRoom(): Boolean {
            return false
        }
    }

}
