/*
 * Runs a match screen that shows a live camera preview, lets the user pick a match type and start
 * a match, and turns the result into a live room, a recharge dialog or a toast. UI state flows one
 * way: the LiveData of MatchUserViewModel is observed in initViews and redraws views, while clicks
 * and RxBus events call back into the view model. The camera opens after permission is granted and
 * closes on pause, on hide and when the view is destroyed. While any of the four permissions is
 * missing, an ExoPlayer loops a cached default video instead.
 */
package com.dorvarex.guestclient.match

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.event.OutOfFreeMatchEvent
import com.dorvarex.callme.commonresource.event.PayMatchCoinsNotEnoughEvent
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.dialogdispatcher.IDialogDelegate
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.platform.WrapFragmentActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AgentUtil
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.ResourceUtils
import com.dorvarex.callme.framework.util.Throttler
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.MatchUserViewHelper
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.ShowWheelDialogEvent
import com.dorvarex.guestclient.announcement.AnnouncementViewModel
import com.dorvarex.guestclient.match.camera.BaseCameraHelper
import com.dorvarex.guestclient.utils.ClickUtils
import com.dorvarex.guestclient.utils.MatchUtils
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.ILiveService
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.gyf.immersionbar.ImmersionBar
import com.zalsaza.api.videorecord.VideoSurfaceView
import com.dralavio.ypermission.PermissionManager
import com.dralavio.ypermission.PermissionUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.NetworkUtils
import tv.athena.util.ToastUtils

class MatchUserFragment : BaseImmersionFragment(), View.OnClickListener, CoinsChargeListener {

    /**
     * Set by the finishSecondRandomMatch unicast. onResume keeps reopening the match type dialog
     * until showRandomGuide clears it.
     */
    private var showSecondMatchGuide: Boolean = false// 展示第二次match引导
    /**
     * Tracks whether the guide group is visible, so the show and hide report events fire only on
     * an actual change.
     */
    private var randomGuideShowing: Boolean = false
    /**
     * Created in initCameraView only when the fragment is active. Every use goes through ?., so
     * camera calls do nothing while it is null.
     */
    private var cameraController: BaseCameraHelper? = null//录制视频帮助类
    private val matchUserViewModel: MatchUserViewModel by lazy {
        ViewModelProviders.of(this).get(MatchUserViewModel::class.java)
    }
    private val announcementViewModel by lazy {
        // Scoped to the activity, so other fragments of the same activity share it. activity!!
        // throws if it is first touched while detached.
        ViewModelProviders.of(activity!!).get(AnnouncementViewModel::class.java)
    }

    private var typeListDialog: MatchTypeListDialog? = null

    private var editUserInfoDialog: MatchEditUserInfoDialog? = null

    private var freeCouponDialog: FreePrivateCallCouponDialog? = null

    /**
     * Filled asynchronously by requestFreeCoupon. hasFreeCoupon gates
     * registerCouponDialogDelegate, and freeMinutes and freeTime feed showFreeCouponDialog.
     */
    private var hasFreeCoupon = false
    private var freeMinutes: Int? = 0
    private var freeTime: String? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black)
                .transparentStatusBar()
                .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_user, container, false)
    }

    //每隔300ms尝试开启一次视频流，一共尝试5次，以使视频流能够开启成功
    private var resumeTimer: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initCameraView runs before initViews because the permission callbacks and the beauty
        // panel set up in initViews read cameraController.
        initCameraView()
        initViews()
        //界面初始化之后再去请求服务端数据
        if (ServiceAxis.getExternalService(ILoginService::class.java)?.isBusLogin() == true) {
            refreshMatchStatus()
        }
        registerRxBusEvents()
        reportPageShow()
    }

    private fun registerRxBusEvents() {
        //监听google解绑回调
        val disposable = RxBus.getDefault()
                .observe(UnbindGoogleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { refreshMatchStatus() }
        addDisposable(disposable)
        //充值金币不足监听
        val disposable2 = RxBus.getDefault().observe(PayMatchCoinsNotEnoughEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showRechargeDialog()
                }
        addDisposable(disposable2)
        //免费次数用完
        val disposable3 = RxBus.getDefault().observe(OutOfFreeMatchEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only users in AB group B get the out-of-free-matches dialog. If no AB detail
                    // is loaded yet, the event is ignored.
                    val abDetail = matchUserViewModel.abDetail.value
                    if (abDetail != null && abDetail.isGroupB()) {
                        showOutOfFreeMatchesDialog()
                    }
                }
        addDisposable(disposable3)
        //大转盘弹窗
        val disposable4 = RxBus.getDefault().observe(ShowWheelDialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Agent swipe is turned off while the wheel dialog is shown and back on when
                    // the event reports it hidden.
                    AgentUtil.enableAgentSwipe(!it.show)
                    announcementViewModel.reportViewPageTime()
                }
        addDisposable(disposable4)
        requestFreeCoupon()
    }

    /**
     * 获取免费优惠券数据
     */
    private fun requestFreeCoupon() {
        ServiceAxis.getExternalService(FreeCouponApi::class.java)?.let {
            it.getFreeCouponData(object : FreeCouponDataCallBack {
                @SuppressLint("StringFormatMatches")
                override fun getFreeCouponData(freeMinute: Int, freeTime: String) {
                    // The callback can arrive after the view is gone, and its result is dropped
                    // then.
                    if (!isFragmentActive()) {
                        return
                    }
                    // Example: freeMinute 30 with an empty freeTime sets the flag and the minutes
                    // but keeps the earlier freeTime. freeMinute 0 only clears the flag and leaves
                    // freeMinutes at its earlier value.
                    if (freeMinute > 0) {
                        hasFreeCoupon = true
                        freeMinutes = freeMinute
                        if (freeTime.isNotEmpty()) {
                            this@MatchUserFragment.freeTime = freeTime
                        }
                    } else {
                        hasFreeCoupon = false
                    }
                }

            })
        }
    }

    /**
     * 免费match次数用完界面
     */
    private fun showOutOfFreeMatchesDialog() {
        OutOfFreeMatchesDialog.createInstance().apply {
            callback = (object : OutOfFreeMatchesDialog.OutOfFreeMatchesDialogCallback {
                override fun onClose() {
                    // 用户已知晓，展示每日转盘引导
                    showRandomGuide()
                    // 点击关闭链接选择类型为普通match
                    matchUserViewModel.matchTypeList.value?.first?.firstOrNull { it.id == 0 }?.let {
                        matchUserViewModel.selectMatchType(it)
                    }
                }

                override fun onFemaleClick() {
                    // 点击Just show me female users链接只匹配女性
                    matchUserViewModel.matchTypeList.value?.first?.firstOrNull { it.id == 1 }?.let {
                        // The match starts only when a type with id 1 was found.
                        matchUserViewModel.selectMatchType(it)
                        startMatch()
                    }
                }

                override fun onGoddnessClick() {
                    // 点击依旧跳转女神墙
                    matchUserViewModel.matchAvailable.value = true
                }

            })
            show(this@MatchUserFragment)
        }
    }

    /**
     * 服务响应处理
     */
    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        // Invoked through MatchUserFragment$$SlyBinder for each ServiceUnicastEvent. Only
        // userInfoChangeEvent from svc_callme_cast reloads the user info; every other event is
        // only logged.
        FrameworkLog.logWarning("MatchUserFragment", "ServiceUnicastEvent event function:${event.funcName}  serviceName: ${event.serviceName}")
        if (event.serviceName == "svc_callme_cast" && event.funcName == "userInfoChangeEvent") {
            FrameworkLog.logInfo("MatchUserFragment", "update user info")
            // 个人信息更新成功之后，更新user info
            matchUserViewModel.fetchUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        FrameworkLog.logWarning("MatchUserFragment", "onResume")
        // A null context counts as no permission, which skips reopening the camera.
        val hasPermission = context?.let { PermissionUtils.hasPermission(it, Manifest.permission.CAMERA) } ?: false
        cameraController?.apply {
            // The camera is reopened only when the helper is initialised, the fragment is visible
            // and camera permission is held. startVideoResumeTask also calls reOpenCamera, either
            // at once or after the live room SDK is released.
            if (isInitialed() && isVisibleToUser() && hasPermission) {
                if (!isOpened()) {
                    startVideoResumeTask()
                    openCamera(activity)
                }
            }
        }
        // The flag stays set until showRandomGuide runs, so the dialog comes back on each resume
        // until the user cancels it.
        if (showSecondMatchGuide) {
            // 展示每日转盘引导
            showMatchTypeDialog(true)
        }
        matchUserViewModel.applyUpdatedMatchType()
        matchUserViewModel.fetchRandomMatchAbInfo()
        //当没有权限的时候，播放默认视频
        playDefaultVideoWhenNoPermission()
    }

    override fun onPause() {
        super.onPause()
        FrameworkLog.logWarning("MatchUserFragment", "onPause camera close")
        // The retry timer is disposed before the camera closes, so no later tick reopens it.
        resumeTimer?.dispose()
        cameraController?.closeCamera()
    }

    private fun isLiveRoomSdkReleased(): Boolean {
        // If the live room service is not available, the SDK counts as released and the camera can
        // be reopened at once.
        return mILiveRoomExposed?.isLiveRoomSDKReleased() ?: true
    }

    private fun startVideoResumeTask() {
        resumeTimer?.dispose()
        if (isLiveRoomSdkReleased()) {
            cameraController?.reOpenCamera()
        } else {
            // intervalRange(0, 5, 300, 300 ms) emits 0..4 at 300, 600, 900, 1200 and 1500 ms.
            // Example: if the SDK reports released at the third tick (900 ms), the camera is
            // reopened and the timer disposed. If it never does, this task does not reopen the
            // camera.
            resumeTimer = Observable.intervalRange(0, 5, 300, 300, TimeUnit.MILLISECONDS).subscribe { times ->
                val isLiveRoomCameraReleased = isLiveRoomSdkReleased()
                FrameworkLog.logError("MatchUserFragment", "VideoResume interval task, times --> $times  isLiveRoomCameraReleased() = $isLiveRoomCameraReleased")
                if (!isAdded) {
                    resumeTimer?.dispose()
                }
                if (isLiveRoomCameraReleased) {
                    cameraController?.reOpenCamera()
                    resumeTimer?.dispose()
                }
            }
        }
    }

    private fun initViews() {
        MatchUserViewHelper.hideBackButton(this)
        if (activity is WrapFragmentActivity) {
            view?.findViewById<View>(R.id.view_divider)?.visibility = View.GONE
        }
        // All four permissions are requested. cameraPermission is the subset checked again on
        // denial to decide whether the camera can still open.
        val list = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        )
        val cameraPermission = arrayOf(Manifest.permission.CAMERA)

        PermissionManager.request(this, list, cameraPermission, object : PermissionManager.PermissionCallback() {
            override fun onPermissionGranted() {
                FrameworkLog.logWarning("MatchUserFragment", "onPermissionGranted")
                // On grant the default video fades out. Only now is the lifecycle observer
                // registered, so exposure counting and coupon delegates begin after permission.
                cameraController?.openCamera()
                releaseVideo(true)
                registerLifecycleObserver()
                with(LoginStateObserver) { this@MatchUserFragment.dispatchShowDialogIfAny() }
            }

            override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                super.onPermissionDenied(noPermissionsList)
                FrameworkLog.logWarning("MatchUserFragment", "onPermissionDenied")
                val activity = this@MatchUserFragment.activity
                if (activity != null) {
                    val deniedPermissions = PermissionUtils.getDeniedPermissions(activity, cameraPermission)
                    // The camera still opens when deniedPermissions is empty. The default video check runs
                    // either way.
                    if (deniedPermissions.isEmpty()) {
                        cameraController?.openCamera()
                    } else {
                        ToastUtils.showToast("Permissions not granted")
                    }
                } else {
                    ToastUtils.showToast("Permissions not granted")
                }
                playDefaultVideoWhenNoPermission()
            }
        })

        activity?.let { activity ->
            ServiceAxis.getExternalService(IVideoBeautyService::class.java)?.let {
                // The beauty settings panel goes into record_beauty_setting_layout as a child
                // fragment, seeded with the helper's last beauty setting (null when there is no
                // helper).
                it.showRecordBeautyFragment(activity, childFragmentManager, R.id.record_beauty_setting_layout, cameraController?.getLastRecordBeauty())
            }
        }

        // The nearby icon is hidden in these config modes, yet its click listener below is still
        // attached.
        if (BasicConfig.instance.isNearbyHidden() || BasicConfig.instance.isNearbyDisabled() || BasicConfig.instance.isRestrictedMode()) {
            view?.findViewById<ImageView>(R.id.near_icon)?.visibility = View.GONE
        }

        view!!.findViewById<LottieAnimationView>(R.id.clickMatchView).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.matchTypeCl).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.near_icon).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.tv_call_history).setOnClickListener(this)

        // Type id 0 shows the generic gender icon, id 2 the male icon and any other id the female
        // one; for example, id 1 shows female. A type change also refetches AB info, because free
        // times are looked up per type id.
        matchUserViewModel.currentMatchType.observe(this, Observer {
            if (it != null) {
                var drawable: Drawable? = activity?.getDrawable(R.drawable.ic_gender)
                if (it.id != 0) {
                    drawable = if (it.id == 2) {
                        activity?.getDrawable(R.drawable.vector_male)
                    } else {
                        activity?.getDrawable(R.drawable.vector_female)
                    }
                }
                if (drawable != null) {
                    view!!.findViewById<ImageView>(R.id.userIconIv).let { iv ->
                        iv.setImageDrawable(drawable)
                    }
                }
                val tv = view!!.findViewById<TextView>(R.id.infoGenderTv)
                tv.text = it.name
                matchUserViewModel.fetchRandomMatchAbInfo()
            }
        })
        matchUserViewModel.matchAvailable.observe(this, GoddessEventObserver)
        // Every emission of chargedState, whatever its value, reports the event and opens the
        // recharge dialog.
        matchUserViewModel.chargedState.observe(this, Observer<Boolean> {
            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10605", "0001", null)
            showRechargeDialog()
        })
        matchUserViewModel.goddessOpen.observe(this, Observer<Boolean> {
            if (it == true) {
                showGoddessEntrance()
            } else {
                view?.findViewById<ImageView>(R.id.goddess_entrance)?.visibility = View.GONE
            }
        })
        matchUserViewModel.matchStatus.observe(this, LoadStatusObserver())
        // New AB detail re-selects the default type and redraws the free-times banner, which
        // depends on the AB group.
        matchUserViewModel.abDetail.observe(this, Observer<RandomMatchAbDetailVO?> {
            matchUserViewModel.selectDefaultMatchType()
            updateFreeTimesBanner()
        })

        matchUserViewModel.fetchRandomMatchAbInfo()

        // This second UnbindGoogleEvent subscription refetches both user info and AB info. The one
        // in registerRxBusEvents runs refreshMatchStatus.
        val disposable = RxBus.getDefault().observe(UnbindGoogleEvent::class.java).subscribe {
            matchUserViewModel.fetchUserInfo()
            matchUserViewModel.fetchRandomMatchAbInfo()
        }

        // Only the finishSecondRandomMatch unicast sets showSecondMatchGuide. The dialog itself
        // appears on the next onResume.
        val disposable2 = RxBus.getDefault().observe(ServiceUnicastEvent::class.java).subscribe {
            if (it.serviceName == "svc_callme_cast" && it.funcName == "finishSecondRandomMatch") {
                // 引导用户主动触发match操作
                FrameworkLog.logWarning("MatchUserFragment", "收到第二次匹配成功单播，展示引导")
                io.objectbox.android.AndroidScheduler.mainThread()
                showSecondMatchGuide = true
            }
        }
        addDisposable(disposable)
        addDisposable(disposable2)
    }

    private fun registerLifecycleObserver() {
        // If the grant arrives while the fragment is already resumed, exposure is counted and the
        // coupon delegate is registered right away.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            matchUserViewModel.incrementExposureCount()
            registerCouponDialogDelegate()
        }
        lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                // Resumes of a hidden fragment are not counted. onHiddenChanged covers the moment
                // it becomes visible.
                if (isHidden) {
                    return
                }
                matchUserViewModel.incrementExposureCount()
                registerCouponDialogDelegate()
            }

        })
    }

    private fun updateFreeTimesBanner() {
        val abDetail = matchUserViewModel.abDetail.value
        // The banner shows only for AB group B outside restricted mode. Otherwise the inflated
        // root is hidden.
        if (abDetail != null && abDetail.isGroupB() && !BasicConfig.instance.isRestrictedMode()) {
            showFreeTimes(leftFreeTimes)
        } else {
            view?.findViewById<ConstraintLayout>(R.id.match_free_times_root)?.visibility = View.GONE
        }
    }

    /**
     * 刷新免费次数显示
     */
    private fun showFreeTimes(freeTimes: Int) {
        // Making the ViewStub visible inflates it the first time. After that the stub id no longer
        // resolves, so this line does nothing and the inflated root is used directly.
        view?.findViewById<ViewStub>(R.id.match_free_times_layout)?.visibility = View.VISIBLE
        // Example: 0 hides the banner, 2 shows it with the first background pair, and 5 shows it
        // with the second.
        if (freeTimes <= 0) {
            view?.findViewById<ConstraintLayout>(R.id.match_free_times_root)?.visibility = View.GONE
            return
        }
        view?.findViewById<ConstraintLayout>(R.id.match_free_times_root)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.match_free_times_tv)?.text = Html.fromHtml(getString(R.string.match_free_times, freeTimes))
        if (freeTimes <= 3) {// 三次以内的剩余免费次数
            view?.findViewById<TextView>(R.id.match_free_times_tv)?.setBackgroundResource(R.drawable.gradient_fc4949_ff36af_corners_30_bg)
            view?.findViewById<View>(R.id.triangle_view)?.setBackgroundResource(R.drawable.triangle_fc4949_ff36af)
        } else {
            view?.findViewById<TextView>(R.id.match_free_times_tv)?.setBackgroundResource(R.drawable.commonresource_bg_half_ff6a0eff_ff950eff)
            view?.findViewById<View>(R.id.triangle_view)?.setBackgroundResource(R.drawable.triangle_950eff_6a0eff)
        }
    }

    private fun showGoddessEntrance() {
        // The drawable is looked up by name at runtime. A result of 0 means no such resource, and
        // the entrance is left untouched.
        val resId = ResourceUtils.getResIdByName(context, "goddess_entrance")
        FrameworkLog.logWarning("MatchUserFragment", "goddess entrance resId:$resId")
        if (resId != 0) {
            GlideUtils.loadResource(requireView().findViewById(R.id.goddess_entrance), resId)
            view?.findViewById<ImageView>(R.id.goddess_entrance)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.goddess_entrance)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ServiceAxis.getExternalService(IGuestClientService::class.java)?.startAnchorListActivity(activity!!)
                    ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("11002", "0001", null)
                }

            })
            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("11001", "0002", null)
        }
    }

    /**
     * Reloads types and user info and re-selects the default type. Called on view creation when
     * logged in, and after a Google unbind.
     */
    private fun refreshMatchStatus() {
        matchUserViewModel.refreshMatchTypes()
        matchUserViewModel.fetchUserInfo()
        matchUserViewModel.selectDefaultMatchType()
    }

    private fun reportPageShow() {
        ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10601", "0002", null)
    }

    override fun onDestroyView() {
        // Order: the retry timer first, then the camera and its listeners, then the player, all
        // before super.onDestroyView.
        resumeTimer?.dispose()
        FrameworkLog.logWarning("MatchUserFragment", "cameraView clearCameraListeners")
        cameraController?.apply {
            closeCamera()
            clearCameraListeners(activity)
        }
        releaseVideo()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FrameworkLog.logWarning("MatchUserFragment", "onHiddenChanged $hidden")
        // Hiding only closes the camera. Showing again counts an exposure, queues the coupon
        // delegate and starts the reopen task if the camera is closed, but does not call
        // openCamera directly as onResume does.
        if (hidden) {
            FrameworkLog.logWarning("MatchUserFragment", "hideFragment camera close")
            cameraController?.closeCamera()
        } else {
            matchUserViewModel.incrementExposureCount()
            registerCouponDialogDelegate()
            cameraController?.apply {
                if (isInitialed()) {
                    if (!isOpened()) {
                        FrameworkLog.logWarning("MatchUserFragment", "showFrament camera open")
                        startVideoResumeTask()
                    }
                }
            }
            announcementViewModel.reportViewPageTime()
            // `?: return` leaves onHiddenChanged when the activity is gone, after all other steps
            // have run.
            ServiceAxis.getExternalService(IDialogShowingDispatcher::class.java)?.dispatchShowNow(activity ?: return)
        }
    }

    private fun registerCouponDialogDelegate() {
        // Both the view model check and the asynchronously loaded coupon flag must hold. If the
        // coupon data has not arrived yet, nothing is queued.
        if (matchUserViewModel.shouldShowFreeCoupon() && hasFreeCoupon) {
            // 展示优惠券
            val delegate = object : IDialogDelegate {

                override val dialogName = "FreePrivateCallCouponDialog"

                override fun shouldShow(): Observable<Boolean> {
                    // When the dispatcher subscribes, this shows the dialog and answers true, but
                    // only while the fragment is active; otherwise it answers false.
                    return Observable.create {
                        if (isFragmentActive()) {
                            showFreeCouponDialog()
                            it.onNext(true)
                        } else {
                            it.onNext(false)
                        }

                    }
                }
            }
            activity?.let {
                ServiceAxis.getExternalService(IDialogShowingDispatcher::class.java)?.addDialogDelegate(it, delegate, true)
            }
        }
    }

    override fun onClick(v: View?) {
        // A fast repeat click on the same view is dropped. A null view skips the check and matches
        // no id below.
        if (v != null && ClickUtils.isFastClick(v)) {
            return
        }
        val id = v?.id
        if (id == R.id.clickMatchView) {
            startMatch()
        } else if (id == R.id.matchTypeCl) {
            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10612", "0001", null)
            showMatchTypeDialog()
            hideRandomGuide()
        } else if (id == R.id.near_icon) {
            context?.let {
                ServiceAxis.getExternalService(IGuestClientService::class.java)?.toNearBy(it)
                ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10504", "0001")
            }

        } else if (id == R.id.tv_call_history) {
            // Call history has an extra Throttler check on top of the fast-click guard.
            if (Throttler.isThrottled()) {
                return
            }
            context?.let {
                ServiceAxis.getExternalService(IGuestClientService::class.java)?.launchCallRecordList(it)
            }
            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10613", "0001", hashMapOf())
        }
    }

    private fun startMatch() {
        // Without a network only a toast is shown. The edit-profile dialog takes priority over
        // matching, and the match uses the current type or the default one.
        if (NetworkUtils.isNetworkAvailable(context)) {

            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10602", "0001", null)
            if (shouldShowEditUserInfo()) {
                showEditUserInfoDialog()
                return
            }
            activity?.let {
                // activity?.let only requires the fragment to be attached; the type id comes from
                // the view model.
                matchUserViewModel.startMatchUser(matchUserViewModel.getCurrentOrDefaultMatchType().id)
            }
        } else {
            ToastUtils.showToast(R.string.home_net_work_error_1)
        }
    }

    // 展示每日转盘引导
    private fun showRandomGuide() {
        // Shows the guide group, switches the type box to the dashed background, and makes every
        // view in the group open the type dialog and hide the guide.
        view?.findViewById<Group>(R.id.group_random_guide)?.visibility = View.VISIBLE
        view?.findViewById<ConstraintLayout>(R.id.matchTypeCl)?.background = resources.getDrawable(R.drawable.shape_rectangle_dash)
        if (!randomGuideShowing) {
            // Reported only when the guide was not already showing.
            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10625", "0002", null)
        }
        view?.findViewById<Group>(R.id.group_random_guide)?.referencedIds?.forEach { id ->
            view?.findViewById<ConstraintLayout>(R.id.root)?.findViewById<View>(id)?.setOnClickListener {
                showMatchTypeDialog()
                hideRandomGuide()
            }
        }
        showSecondMatchGuide = false
        randomGuideShowing = true
    }

    // 隐藏每日转盘
    private fun hideRandomGuide() {
        view?.findViewById<Group>(R.id.group_random_guide)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.matchTypeCl)?.background = resources.getDrawable(R.drawable.match_user_cur_gender_shape)
        if (randomGuideShowing) {
            ServiceAxis.getExternalService(IEventReporter::class.java)?.reportEvent("10626", "0001", null)
        }
        randomGuideShowing = false
    }

    private fun shouldShowEditUserInfo(): Boolean {
        // The flag is stored under a key taken from a string resource. Until it is set, a missing
        // nickname, a null birthday or sex 0 sends the user to the edit dialog instead of
        // matching. A null user info also counts as missing, since its nickname is then null.
        val shownEditUserInfo = MultiProcessSharedPref.getInstance().getBoolean(activity?.getString(R.string.match_had_show_user_info_edit), false)
        if (!shownEditUserInfo) {
            val userInfoVO = matchUserViewModel.getCurrentUserInfo()
            if (TextUtils.isEmpty(userInfoVO?.nickname)
                    || userInfoVO?.birthday == null
                    || userInfoVO?.sex == 0) {
                return true
            }
        }
        return false
    }

    private fun showMatchTypeDialog(showRandomGuideAfterDimiss: Boolean = false) {
        // The dialog instance is created once and reused. Its cancel callback is replaced on each
        // call, so the latest showRandomGuideAfterDimiss decides whether the guide follows a
        // cancel.
        if (isHidden || !isAdded) return
        if (typeListDialog?.isShowing != true) {
            if (typeListDialog == null) {
                typeListDialog = MatchTypeListDialog.createInstance()
            }
            typeListDialog?.onCancelCallback = {
                if (showRandomGuideAfterDimiss) {
                    showRandomGuide()
                }
            }
            typeListDialog?.show(this)
        }
    }

    private fun showRechargeDialog() {
        if (isFragmentActive()) {
            ServiceAxis.getExternalService(WalletApi::class.java)?.showRechargeCoinsDialog(
                    childFragmentManager, 3, 5, this, this.getString(R.string.match))
        }
    }

    private fun showFreeCouponDialog() {
        // Nothing is shown until both a minute count and a non-empty time are known. freeMinutes
        // is only ever assigned non-null values here, so the !! holds.
        if (freeMinutes == 0 || freeTime.isNullOrEmpty()) {
            return
        }
        // The dialog is built once with the values current at that moment and reused on later
        // calls.
        if (freeCouponDialog == null) {
            freeCouponDialog = FreePrivateCallCouponDialog.newInstance("from_match", freeMinutes!!, freeTime!!)
        }
        freeCouponDialog?.show(this)
    }

    override fun onDisMiss() {
        KLog.info("MatchUserFragment", "onDisMiss")
    }

    override fun onPayFail(code: Int, failReason: String?) {
        // The toast is posted through runOnUiThread. It is skipped when the activity is gone or
        // the reason is null.
        activity?.let { activity ->
            activity.runOnUiThread(PayFailToastRunnable(failReason))
        }
    }

    private class PayFailToastRunnable(private val failReason: String?) : Runnable {
        override fun run() {
            failReason?.let { ToastUtils.showToast(it) }
        }

    }

    private fun showEditUserInfoDialog() {
        if (isHidden || !isAdded) return
        if (editUserInfoDialog?.isShowing != true) {
            editUserInfoDialog = MatchEditUserInfoDialog.newDialog()
            editUserInfoDialog?.show(this)
        }
    }

    override fun onPaySuccess() {
        activity?.let {
            it.runOnUiThread(RechargeSuccessToastRunnable)
        }
    }

    private object RechargeSuccessToastRunnable : Runnable {
        override fun run() {
            ToastUtils.showToast("recharge success")
        }
    }

    private fun initCameraView() {
        if (isFragmentActive()) {
            // The surface is put on top in Z order and marked as a media overlay before the camera
            // helper is built on it and initialised.
            val surface = requireView().findViewById<VideoSurfaceView>(R.id.effect_record_surfaceview)
            surface?.setZOrderOnTop(true)
            surface?.setZOrderMediaOverlay(true)
            cameraController = CameraHelper(surface)
            cameraController?.initCamera(activity)
        }
    }

    //初始化SimpleExoPlayer
    private var player: SimpleExoPlayer? = null
    private var cacheDataSourceFactory: CacheDataSourceFactory? = null
    /**
     * With animate, the player view fades to alpha 0 over one second but stays visible; without
     * it, the view is set to GONE. In both cases the player and cache factory are released, even
     * when the fragment is no longer active.
     */
    private fun releaseVideo(animate: Boolean = false) {
        if (isFragmentActive()) {
            if (animate) {
                requireView().findViewById<PlayerView>(R.id.video_play_view).apply {
                    animate()
                            .alpha(0f)
                            .setDuration(1000)
                            .start()
                }
            } else {
                requireView().findViewById<PlayerView>(R.id.video_play_view).apply {
                    visibility = View.GONE
                }
            }

        }
        cacheDataSourceFactory = null
        player?.release()
        player = null
    }

    private fun playDefaultVideoWhenNoPermission() {
        // Nothing is restarted while the default video is already playing.
        if (player?.isPlaying == true) {
            return
        }
        var lastPermissionResult: Boolean? = null
        val permissionList = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        )
        // lastPermissionResult latches on the first false. Example: CAMERA granted and then
        // storage denied gives true, then false, and later grants cannot turn it back. With no
        // activity every step is skipped and it stays null.
        permissionList.forEach loop@{ permission ->
            val activity = activity ?: return@loop
            val hasPermission = PermissionUtils.hasPermission(activity, permission)
            if (lastPermissionResult != false) {
                lastPermissionResult = hasPermission
            }
        }
        FrameworkLog.logError("MatchUserFragment", "playDefaultVideoWhenNoPermission: hasPermission = $lastPermissionResult")
        // Only a definite false plays the video; null (no activity) or true returns.
        if (false != lastPermissionResult) {
            return
        }
        initVideoPlayer()
        // player stays null when there is no context.
        if (player == null) {
            return
        }
        // The media is read through cacheDataSourceFactory, so repeated plays can be served from
        // VideoCache.
        val mediaSource = ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse("http://cdn.media.example/upload/0715.mp4"))
        player?.prepare(mediaSource ?: return)
        // The view is revealed and bound to the player only once playback reaches STATE_READY, so
        // no empty player view shows while buffering.
        player?.addListener(object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    FrameworkLog.logInfo("MatchUserFragment", "STATE_READY")
                    requireView().findViewById<PlayerView>(R.id.video_play_view).apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<PlayerView>(R.id.video_play_view).apply {
                        player = this@MatchUserFragment.player
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                FrameworkLog.logWithoutThrowable("MatchUserFragment", "onPlayerError: " + Log.getStackTraceString(error))
            }
        })
    }

    private fun initVideoPlayer() {
        requireView().findViewById<PlayerView>(R.id.video_play_view).apply {
            visibility = View.GONE
        }
        context?.let { context ->
            if (player == null) {
                // Built only once. It loops forever and starts as soon as it is prepared.
                player = SimpleExoPlayer.Builder(context).build()
                player?.repeatMode = Player.REPEAT_MODE_ALL
                player?.playWhenReady = true
            }
            if (cacheDataSourceFactory == null) {
                val cache: Cache = VideoCache.getCache(context)
                // Reads go through the shared VideoCache with the app's HTTP data source upstream.
                // FLAG_BLOCK_ON_CACHE waits for a locked cache entry instead of bypassing it, and
                // FLAG_IGNORE_CACHE_ON_ERROR falls back to the upstream when the cache fails.
                // Long.MAX_VALUE keeps cached data from being split into size-limited files.
                cacheDataSourceFactory = CacheDataSourceFactory(
                        cache,
                        HttpClientProvider.getDataSourceFactory(context),
                        FileDataSource.Factory(),
                        CacheDataSinkFactory(cache, Long.MAX_VALUE),
                        CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
            }
        }
    }

    companion object

    /**
     * Maps the view model's match status to the UI: state 0 opens the live room, state 2 handles
     * failures, and other states are ignored.
     */
    private inner class LoadStatusObserver : Observer<LoadStatus> {

        override fun onChanged(madeStatus: LoadStatus?) {
            if (madeStatus == null) return
            when (madeStatus.state) {
                0 -> {
                    val activity = this@MatchUserFragment.activity
                    if (activity != null) {
                        // data must be a Pair whose second value is the match id; any other type
                        // is skipped without a message.
                        val privateRoomInfo = madeStatus.data as? Pair<Long, Long>
                        if (privateRoomInfo != null) {
                            FrameworkLog.logWarning("MatchUserFragment", "matchId:${privateRoomInfo.second}")
                            val matchResult = matchUserViewModel.matchResult.value
                            FrameworkLog.logWarning("MatchUserFragment", "视频url:${matchResult?.url}")
                            // Missing match result fields fall back to 0 or an empty url.
                            val matchInfo = MatchInfoBean(
                                    privateRoomInfo.second,
                                    matchResult?.sid ?: 0L,
                                    matchResult?.userInfoVO?.uid ?: 0L,
                                    matchResult?.url ?: ""
                            )
                            // The AB flag is on whenever free times remain for the current type: 2
                            // left turns it on, 0 turns it off.
                            MatchUtils.setAbTestEnabled(leftFreeTimes != 0)
                            ServiceAxis.getExternalService(ILiveService::class.java)?.startLiveRoomForMatch(activity, matchInfo)

                        }
                    }
                }
                2 -> {
                    //现在只有错误码100为余额不足
                    if (madeStatus.error == null && madeStatus.data is Int) {
                        when (madeStatus.data) {
                            100 -> {
                                showRechargeDialog()
                                val abDetail = matchUserViewModel.abDetail.value
                                if (abDetail?.isGroupB() == true && leftFreeTimes > 0) {
                                    matchUserViewModel.fetchRandomMatchAbInfo()
                                }
                            }
                            15 -> {
                                activity?.let { activity ->
                                    ServiceAxis.getExternalService(IPersonalService::class.java)?.showLiveBanDialog(activity) { banned ->
                                        if (banned) {
                                            startMatch()
                                        }
                                    }
                                }
                            }
                            16 -> {
                                showEditUserInfoDialog()
                            }
                        }
                        return
                    }
                    //网络错误
                    if (madeStatus.error != null && madeStatus.data is Int) {
                        ToastUtils.showToast(R.string.home_net_work_error_1)
                        return
                    }
                    val userTips = madeStatus.data as? String
                    if (userTips != null && userTips.isNotEmpty()) {
                        ToastUtils.showToast(userTips)
                    } else {
                        //匹配失败且没给错误提示
                        ToastUtils.showToast(R.string.match_start_search_fail)
                    }
                }
            }
        }
    }

    /**
     * 剩余免费次数
     */
    private val leftFreeTimes: Int
        get() = matchUserViewModel.abDetail.value?.getLeftTimesByMatchType(matchUserViewModel.currentMatchType.value?.id
                ?: 0) ?: 0

    /**
     * Looked up lazily on first use and kept for the fragment's lifetime, including a null result.
     */
    private val mILiveRoomExposed by lazy {
        ServiceAxis.getExternalService(ILiveRoomExposed::class.java)
    }


    /**
     * The value is ignored: every matchAvailable change, true or false, publishes the same event.
     */
    private object GoddessEventObserver : Observer<Boolean> {
        override fun onChanged(it: Boolean?) {
            RxBus.getDefault().publish(StringPayloadEvent("goddess"))
        }
    }
}
