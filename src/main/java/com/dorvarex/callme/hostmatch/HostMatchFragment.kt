/*
 * Hosts a full-screen camera preview behind a child match-entry fragment, starts user matching
 * through a view model, and sends a recorded effect video through export, upload and resource
 * registration. onViewCreated does four things in order: it wires the view model observer, builds
 * the shared NewVideoRecord, requests permissions (whose callbacks start the preview) and
 * subscribes to live-room lifecycle events. The flags cameraActive and cameraDisposable track
 * camera state. Resume, show, pause, hide and live-room teardown all go through resumeCamera,
 * resumeCameraWithRetry and pauseCamera, and the retry path waits for the live-room SDK to give up
 * the camera. Returning from the effect record activity rebuilds the recorder, restarts the
 * preview, then exports the chosen clip, uploads it and registers it with addResource; failures
 * post a local system message.
 */
package com.dorvarex.callme.hostmatch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.hostmatch.model.MatchInfo
import com.dorvarex.callme.hostmatch.record.EffectRecordActivity
import com.dorvarex.callme.hostmatch.record.bean.EffectRecordData
import com.dorvarex.callme.hostmatch.record.ui.BoostRewardLayout
import com.dorvarex.callme.hostmatch.record.ui.ScaleVideoSurfaceView
import com.dorvarex.callme.hostmatch.record.util.BoostRewardToast
import com.dorvarex.callme.hostmatch.record.util.TaskExecutor
import com.dorvarex.callme.hostmatch.record.util.upload.RemoteFileUploader
import com.dorvarex.callme.hostmatch.util.LoadStatus
import com.dorvarex.callme.hostmatch.viewmodel.HostMatchViewModel
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomLifecycleEvent
import com.im.api.chat.ISystemMsgService
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.CameraPreviewParameter
import com.zalsaza.toolbox.camera.core.ICameraEventCallback
import com.dralavio.ypermission.PermissionManager
import com.dralavio.ypermission.PermissionUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.FP
import tv.athena.util.StringUtil
import tv.athena.util.ToastUtil

/**
 * The fragment is its own record error listener and camera event callback. initVideoRecord
 * registers it on the recorder and releaseVideoRecord clears both registrations before release.
 */
class HostMatchFragment : BaseImmersionFragment(), MediaRecordErrorListener, ICameraEventCallback {

    companion object {
        private const val TAG = "HostMatchFragment"

        /**
         * 特效录制页面返回的请求码
         */
        private const val REQUEST_CODE_EFFECT_RECORD = 101
    }

    /**
     * Replaced with a new instance on every showPreMatchFragment call and null before the first
     * one, so the calls made through it are skipped until then.
     */
    private var matchPreFragment: MatchPreFragment? = null
    private lateinit var viewModel: HostMatchViewModel
    private lateinit var videoRecord: NewVideoRecord
    /**
     * True from the moment a preview start or resume is issued until pause, release, camera open
     * failure or a VideoRecordException clears it. It stops the preview from being started twice.
     */
    private var cameraActive = false
    /**
     * The pending retry loop from resumeCameraWithRetry. It is disposed before each new loop, on
     * pause and in onDestroyView, so an old tick cannot resume the camera later.
     */
    private var cameraDisposable: Disposable? = null

    /**
     * videoRecord is lateinit and initVideoRecord can return without setting it when the fragment
     * is inactive or has no context. Reading it unset throws UninitializedPropertyAccessException,
     * so camera paths check this first.
     */
    private val hasVideoRecord: Boolean
        get() = ::videoRecord.isInitialized


    /**
     * Looked up once on first use and may stay null. isLiveRoomReleased treats a null service as a
     * released camera.
     */
    private val mILiveRoomExposed: ILiveRoomExposed? by lazy {
        ServiceAxis.instance.getService(ILiveRoomExposed::class.java)
    }

    /**
     * Set when the camera opens and reset to FacingUnknown when it is released. It is only written
     * in this class.
     */
    private var cameraFacing: CameraDataUtils.CameraFacing = CameraDataUtils.CameraFacing.FacingUnknown

    override fun onResume() {
        super.onResume()
        FrameworkLog.LogHelper.logWarning(TAG, "onResume")
        resumeCamera()
    }

    /**
     * Resumes only when the recorder exists, the page is visible, CAMERA is granted and the camera
     * is not already active. hasPermissions is null when the fragment has no context, and the ==
     * true check treats that as not granted. With the fold bar active the camera stays off, but
     * the surface still gets the shade background.
     */
    private fun resumeCamera() {
        val hasPermissions: Boolean? = context?.let{
            PermissionUtils.hasPermission(it,Manifest.permission.CAMERA)
        }
        if (hasVideoRecord && isVisibleToUser() && hasPermissions == true && !cameraActive) {
            if (!isFoldBarActive()) {
                resumeCameraWithRetry()
            }
            updateSurfaceBackground(isFoldBarActive())

        }
    }

    override fun onPause() {
        super.onPause()
        FrameworkLog.LogHelper.logWarning(TAG, "onPause")
        pauseCamera()
    }

    /**
     * The flag is cleared and the retry loop is cancelled before the recorder pauses, so a late
     * retry tick cannot turn the camera back on.
     */
    private fun pauseCamera() {
        if (hasVideoRecord) {
            cameraActive = false
            FrameworkLog.LogHelper.logWarning(TAG, "camera onPause !!")
            cameraDisposable?.dispose()
            videoRecord.onPause()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        com.gyf.immersionbar.ImmersionBar.with(this)
            .navigationBarColor(R.color.black)
            .transparentStatusBar()
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.host_match_main_fragment, container, false)
    }

    /**
     * The recorder must exist before requestPermissions runs. Its grant callbacks call
     * startPreview, and showPreMatchFragment hands videoRecord to the child fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initVideoRecord()
        requestPermissions()
        registerRxBusEvents()
    }

    private fun registerRxBusEvents() {
        //注册监听变更video流状态,liveroom相机占用的状态发生变更
        val disposable = RxBus.getDefault().observe(LiveRoomLifecycleEvent::class.java).subscribe(Consumer<LiveRoomLifecycleEvent> {
            // An event delivered while the fragment is paused is ignored by resumeCameraIfActive;
            // onResume reopens the camera later.
            if (it.lifeEvent == Lifecycle.Event.ON_DESTROY) {//视频流、相机资源被释放(live_sdk)
                resumeCameraIfActive()
            }
        })
        addDisposable(disposable)
    }

    /**
     * 页面可见且已resume时恢复相机
     * */
    private fun resumeCameraIfActive() {
        // Both checks are needed: a hidden or paused fragment must not take the camera back from
        // the live room.
        if (isVisibleToUser() && isResumed) {
            resumeCamera()
        }
    }

    private fun initViewModel() {
        viewModel =
            ViewModelProviders.of(this).get(HostMatchViewModel::class.java).apply {
                // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Status
                // 0 opens the live room with the match id, and an extra that is not a MatchInfo
                // gives id 0L. Status 2 shows a network error toast. Every other status is
                // ignored.
                loadStatus.observe(viewLifecycleOwner, Observer {
                    when (it.status) {
                        0 -> {
                            val matchInfo = it.extra as? MatchInfo
                            //前往直播间
                            val matchInfoBean = MatchInfoBean(matchInfo?.id ?: 0L)
                            val liveService = ServiceAxis.instance.getService(ILiveService::class.java)
                            liveService?.startLiveRoomForMatch(requireContext(), matchInfoBean)
                        }
                        2 -> {
                            ToastUtil.show(R.string.home_net_work_error_1)
                        }
                        else -> {
                        }
                    }
                })
            }
    }


    /**
     * The retry loop is disposed first so no tick can resume the camera during teardown. The
     * camera is paused before the recorder is released.
     */
    override fun onDestroyView() {
        cameraDisposable?.dispose()
        super.onDestroyView()
        pauseCamera()
        releaseVideoRecord()
    }

    /**
     * Hiding and showing the fragment (for example by a FragmentTransaction hide/show) changes the
     * activity style and pauses or resumes the camera, separately from onPause and onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FrameworkLog.LogHelper.logWarning(TAG, "onHiddenChanged hidden = $hidden")
        if (hidden) {
            hideFragment()
        } else {
            showFragment()
        }
    }

    /**
     * Called from outside this class. It forwards only when the child fragment exists and is
     * active.
     */
    fun onPauseMatchPreview() {
        if (matchPreFragment?.isFragmentActive() == true) {
            matchPreFragment?.notifyUserInvisible()
        }
    }

    fun onResumeMatchPreview() {
        if (matchPreFragment?.isFragmentActive() == true) {
            matchPreFragment?.notifyUserVisible()
        }
    }

    private fun hideFragment() {
        activity?.let {
            ActivityUtils.applyHiddenStyle(it)
        }
        FrameworkLog.LogHelper.logWarning(TAG, "hideFragment camera close")
        pauseCamera()
    }

    private fun showFragment() {
        activity?.let {
            ActivityUtils.applyShownStyle(it)
        }
        if (hasVideoRecord && !isFoldBarActive()) {
            FrameworkLog.LogHelper.logWarning(TAG, "showFrament camera open")
            resumeCameraWithRetry()
        }
        updateSurfaceBackground(isFoldBarActive())
    }

    /**
     * With no live-room service available the camera counts as released, so resumeCameraWithRetry
     * resumes it at once.
     */
    private fun isLiveRoomReleased(): Boolean {
        return mILiveRoomExposed?.isLiveRoomSDKReleased() ?: true
    }

    /**
     * If the live-room SDK still holds the camera, the loop polls on the main thread through a
     * Handler-backed scheduler. intervalRange(0, 5, 300, 300) emits 0 to 4, the first after 300
     * ms, then every 300 ms. That gives five checks over about 1.5 s. Example: the SDK releases
     * the camera between 600 and 900 ms, so tick 2 resumes it and disposes the loop. If it never
     * releases, cameraActive stays false.
     */
    private fun resumeCameraWithRetry() {
        cameraDisposable?.dispose()
        //直播间SDK已释放相机时直接恢复,否则定时重试
        if (isLiveRoomReleased()) {
            cameraActive = true
            videoRecord?.onResume()
        } else {
            cameraDisposable = io.reactivex.Observable.intervalRange(0L, 5L, 300L, 300L, TimeUnit.MILLISECONDS,
                io.reactivex.schedulers.Schedulers.from { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            ).subscribe(Consumer<Long> {
                val isLiveReleased = isLiveRoomReleased()
                FrameworkLog.LogHelper.logError(
                    TAG,
                    "VideoResume interval task, times --> $it  isLiveRoomCameraReleased() = $isLiveReleased"
                )
                // Stops further ticks once the fragment is no longer added to its activity.
                if (!isAdded) {
                    cameraDisposable?.dispose()
                }
                if (isLiveReleased) {
                    cameraActive = true
                    videoRecord?.onResume()
                    cameraDisposable?.dispose()
                }
            })
        }

    }

    /**
     * Only a host activity that implements ILiveRoomFoldBarStatus can report an active fold bar.
     * Any other host counts as inactive.
     */
    private fun isFoldBarActive(): Boolean {
        return (activity as? ILiveRoomFoldBarStatus)?.isFoldBarActive() ?: false
    }

    /**
     * When the fold bar is active, the surface shows a shade drawable instead of a live preview
     * and the child fragment is put into its matching state. Otherwise the background is cleared
     * so the preview shows through.
     */
    private fun updateSurfaceBackground(isOverlay: Boolean) {
        if (isOverlay) {
            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setBackgroundResource(R.drawable.match_shape_shade_bg)
        } else {
            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.background = null
        }
        if (matchPreFragment?.isFragmentActive() == true) {
            matchPreFragment?.setMatchingState(isOverlay)
        }
    }

    private fun requestPermissions() {
        // recordPermissions is the full set that is requested, and cameraPermission is the minimum
        // needed. If only some of recordPermissions are denied, the preview still starts as long
        // as CAMERA is granted.
        val recordPermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        val cameraPermission = arrayOf(Manifest.permission.CAMERA)
        // showPreMatchFragment below runs right after the request is made, whatever the permission
        // result.
        PermissionManager.request(this, recordPermissions, cameraPermission,
            object : PermissionManager.PermissionCallback() {
                override fun onPermissionGranted() {
                    FrameworkLog.LogHelper.logWarning(TAG, "onPermissionGranted")
                    startPreview()
                }

                override fun onPermissionDenied(noPermissionsList: List<PermissionManager.PermissionResult>) {
                    super.onPermissionDenied(noPermissionsList)
                    FrameworkLog.LogHelper.logWarning(TAG, "onPermissionDenied")
                    // Example: RECORD_AUDIO is denied but CAMERA is granted, so the denied list
                    // for cameraPermission is empty and the preview starts.
                    if (activity != null && PermissionUtils.getDeniedPermissions(activity!!, cameraPermission).isEmpty()) {
                        startPreview()
                    } else {
                        ToastUtil.showText("Permissions not granted")
                    }
                }

            })
        showPreMatchFragment()
    }

    /**
     * Only the first child fragment created is told to refresh its status on start.
     */
    private var firstShow = true
    /**
     * Removes any existing MatchPreFragment, then builds a fresh one wired to the shared recorder
     * and reward listener. The replace transaction is posted to the container, so it runs after
     * the current message, and the active check is repeated there. commitAllowingStateLoss is used
     * so a commit after state saving does not throw.
     */
    private fun showPreMatchFragment() {
        if (!isFragmentActive()) return

        val fragment = childFragmentManager.findFragmentById(R.id.host_match_fl)
        if (fragment is MatchPreFragment) {
            childFragmentManager.beginTransaction().remove(fragment)
                .commitAllowingStateLoss()
        }
        val matchPreFragment = MatchPreFragment.newInstance()
        // If the live room's match screen is already showing, the live room is brought to the
        // foreground. Otherwise a new match starts with a random value and the click is reported.
        matchPreFragment.clickCallback = {
            val liveRoomExposed = ServiceAxis.instance.getService(ILiveRoomExposed::class.java)
            if (liveRoomExposed?.isMatchFragmentShowing() == true) {
                val liveService = ServiceAxis.instance.getService(ILiveService::class.java)
                liveService?.moveLiveRoomToForeground(matchPreFragment.requireActivity())
            } else {
                // The seed is the thread's CPU time in milliseconds.
                val random = Random(SystemClock.currentThreadTimeMillis())
                val randomNumber = random.nextInt()
                viewModel.startUserMatch(randomNumber.toInt())

                //上报点击事件
                val reporter = ServiceAxis.instance.getService(IEventReporter::class.java)
                reporter?.reportEvent("20104", "0001", hashMapOf())
            }
        }
        matchPreFragment.newVideoRecord = videoRecord //公用一个videoRecord
        matchPreFragment.rewardClickListener = rewardClickListener
        this.matchPreFragment = matchPreFragment
        if (firstShow){
            this.matchPreFragment?.pendingStatusRefresh = true
            firstShow = false
        }

        requireView().findViewById<FrameLayout>(R.id.host_match_fl).post {
            if (isFragmentActive()) {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.host_match_fl,
                        this.matchPreFragment!!
                    )
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Can return early and leave videoRecord unset. When called again from onActivityResult it
     * replaces the old recorder and passes the new one to the child fragment. The surface is
     * placed on top in Z order and marked as a media overlay.
     */
    private fun initVideoRecord() {
        val context = context
        if (!isFragmentActive() || context == null) return
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(
            true
        )
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)
            ?.setZOrderMediaOverlay(true)
        // 初始化视频录制对象
        val record =
            NewVideoRecord(
                context,
                view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview),
                ResolutionType.R540P
            )
        videoRecord = record

        // Audio recording is turned off here, so this recorder only previews and records video.
        videoRecord.run {
            // 设置预览宽高比例
            setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
            // 设置录制监听
            setVideoRecordErrorListener(this@HostMatchFragment)
            setCameraEventCallback(this@HostMatchFragment)
            setYyVersion(StringUtil.getVersionName(context))
            setEnableAudioRecord(false)
        }
        matchPreFragment?.updateVideoRecord(record)
    }

    /**
     * cameraActive is set before startPreview so a second call during startup does nothing. A
     * VideoRecordException resets it so a later call can try again. With the fold bar active the
     * preview is not started and only the background changes. Once the preview starts, the beauty
     * service is attached to the recorder.
     */
    private fun startPreview() {
        try {
            if (hasVideoRecord && !cameraActive) {
                if (!isFoldBarActive()) {
                    cameraActive = true
                    videoRecord?.startPreview(object : IVideoPreviewListener {
                        override fun onStart() {
                            FrameworkLog.LogHelper.logWarning(TAG, "startPreview3")
                            activity?.let {
                                ServiceAxis.instance.getService(IVideoBeautyService::class.java)
                                    ?.initRecordBeauty(it, videoRecord)
                            }
                        }
                    })
                }
                updateSurfaceBackground(isFoldBarActive())
                FrameworkLog.LogHelper.logWarning(TAG, "startPreview2")

            }
        } catch (e: VideoRecordException) {
            cameraActive = false
            FrameworkLog.LogHelper.logWithoutThrowable(TAG, e.message.toString())
            e.printStackTrace()
        }
    }

    /**
     * Removes the beauty effect, then detaches every listener from the recorder before release so
     * no callbacks reach this fragment afterwards.
     */
    private fun releaseVideoRecord() {
        activity?.let {
            ServiceAxis.instance.getService(IVideoBeautyService::class.java)
                ?.removeRecordBeautyEffect(it, videoRecord)
        }

        if (hasVideoRecord) {
            cameraActive = false
            videoRecord?.run {
                stopRecord()
                setPreviewEnabled(false)
                setFaceDetectionListener(null)
                setCameraEventCallback(null)
                setVideoRecordErrorListener(null)
                release()
            }
        }
    }


    /**
     * Record errors are only logged; camera state is left as it is.
     */
    override fun onVideoRecordError(errorCode: Int, message: String?) {
        FrameworkLog.LogHelper.logWithoutThrowable(TAG, "record error, message = $message")
    }

    override fun onCameraOpenSuccess(cameraId: CameraDataUtils.CameraFacing) {
        FrameworkLog.LogHelper.logDebug(TAG, "onCameraOpenSuccess, cameraId = $cameraId")
        cameraFacing = cameraId
    }

    override fun onCameraRelease(cameraId: CameraDataUtils.CameraFacing) {
        FrameworkLog.LogHelper.logDebug(TAG, "onCameraRelease, cameraId = $cameraId")
        cameraFacing = CameraDataUtils.CameraFacing.FacingUnknown
    }

    override fun onCameraPreviewParameter(cameraId: CameraDataUtils.CameraFacing, parameter: CameraPreviewParameter?) {
        FrameworkLog.LogHelper.logDebug(TAG, "onCameraPreviewParameter, cameraId = $cameraId")
    }

    /**
     * Clearing the flag lets the next resumeCamera or startPreview open the camera again.
     */
    override fun onCameraOpenFail(cameraId: CameraDataUtils.CameraFacing, errorMessage: String?) {
        FrameworkLog.LogHelper.logDebug(TAG, "onCameraOpenFail, cameraId = $cameraId")
        cameraActive = false
    }

    /**
     * While the fold bar is active, a confirm dialog appears first. Confirming finishes the live
     * room, then opens the effect recorder. With no fold bar the recorder opens directly. The
     * negative choice on the reward layout does nothing.
     */
    private val rewardClickListener = object : BoostRewardLayout.OnRewardClickListener {
        override fun onPositiveClick() {
            if (isFoldBarActive()) {
                val dialog = CommonDialog(requireContext())
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.stop_match_for_record_video_dailog_text))
                    .setPositiveText(getString(R.string.host_dialog_confirm_text))
                    .setNegativeText(getString(R.string.give_up_cancel))
                dialog.setBottomListener(object : CommonDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        //结束直播间
                        finishLiveRoom()
                        openEffectRecord()
                        dialog.dismiss()
                    }

                    override fun onNegativeClick() {
                        dialog.dismiss()
                    }

                })
                dialog.show()
            } else {
                openEffectRecord()
            }
        }

        override fun onNegativeClick() {
        }

    }

    /**
     * openEffectRecord released the recorder, so it is rebuilt and the preview restarted for every
     * result of this request. The clip is processed only for RESULT_OK with data. The selected
     * clip is videoList[index]. Example: three clips with index 1 picks the second.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FrameworkLog.LogHelper.logDebug(TAG, "onActivityResult, requestCode = $requestCode")
        if (requestCode == REQUEST_CODE_EFFECT_RECORD) {
            initVideoRecord()
            startPreview()
            if (resultCode != Activity.RESULT_OK || data == null) return
            val recordData = data.getSerializableExtra("recode_data") as EffectRecordData
            if (!FP.isEmpty(recordData.videoList)) {
                val videoPath = recordData.videoList?.get(recordData.index)
                FrameworkLog.LogHelper.logDebug(TAG, "onActivityResult, videoPath = $videoPath")
                // The toast and match start are posted to TaskExecutor while the export runs. Any
                // value other than true from loadBoostRewardPref counts as not yet rewarded.
                TaskExecutor.post(Runnable {
                    if (MatchPreFragment.loadBoostRewardPref() != true) {
                        BoostRewardToast.showBoostRewardToast()
                    } else {
                        BoostRewardToast.showBoostRewardNormalToast()
                    }
                    notifyMatchStart()
                })
                exportVideo(videoPath)
            }
        }
    }

    /**
     * Uploads only a non-empty path that exists on disk. A non-null upload response is registered
     * through addResource as the url with type 2, num 0 and location 1. A null response is
     * dropped. A failed upload posts a local review-failure system message.
     */
    private fun uploadVideo(path: String?) {
        if (path != null && path.isNotEmpty()) {
            val mp4File = File(path)
            if (mp4File.exists()) {

                val localPath = mp4File.absolutePath
                RemoteFileUploader.instance.upload(localPath, object : IMessageCallback3<String> {
                    override fun onMessageSuccess(response: String?, code: Int, msg: String) {
                        response?.let {
                            FrameworkLog.LogHelper.logDebug(TAG, "RemoteFileUploader onMessageSuccess, response = $it")
                            addResource(it, null, 2, 0, 1)
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: Exception?) {
                        FrameworkLog.LogHelper.logDebug(TAG, "RemoteFileUploader onMessageFail, errorCode = $errorCode")
                        //发送系统消息
                        ServiceAxis.instance.getService(ISystemMsgService::class.java)?.sendAnchorVideoReviewFailMsgLocal()
                    }

                })
            }
        }
    }

    /**
     * thumbnailUrl is left out of the request map when null, while url is always put, even as
     * null.
     */
    private fun addResource(url: String?, thumbnailUrl: String?, type: Int, num: Int, location: Int) {
        val map = HashMap<String, Any?>()
        map["url"] = url
        thumbnailUrl?.let {
            map["thumbnailUrl"] = it
        }
        map["type"] = type
        map["num"] = num
        map["location"] = location
        ChannelService.sendRequest("callme_user", "addResource", map, MatchResourceCallback())
    }

    /**
     * Enables the boost reward on the child fragment and saves the preference. Nothing happens
     * when no child fragment exists.
     */
    private fun notifyMatchStart() {
        if (matchPreFragment != null) {
            matchPreFragment?.setBoostRewardEnabled(true)
            //拉起匹配
            MatchPreFragment.saveBoostRewardPref()
        }
    }

    /**
     * The activity is started before the shared recorder is released; onActivityResult rebuilds
     * the recorder.
     */
    private fun openEffectRecord() {
        EffectRecordActivity.start(this)
        releaseVideoRecord()
    }

    private fun finishLiveRoom() {
        ServiceAxis.instance.getService(ILiveRoomExposed::class.java)?.finishLiveRoom(true)
    }



    /**
     * Handles the addResource reply. Success posts a local success message through TaskExecutor.
     * Failure posts the same review-failure message as a failed upload. get supplies a new
     * AddResourceResp for the response.
     */
    internal class MatchResourceCallback : IMessageCallback2<CommonPbConfig.AddResourceResp> {

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.AddResourceResp>) {
            FrameworkLog.LogHelper.logDebug(TAG, "addResource onMessageSuccess, response = ${response.message?.result}")
            TaskExecutor.post(BoostRewardTask)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            FrameworkLog.LogHelper.logDebug(TAG, "addResource onMessageFail, errorCode = ${errorCode.code}")
            //发送系统消息
            ServiceAxis.instance.getService(ISystemMsgService::class.java)?.sendAnchorVideoReviewFailMsgLocal()
        }

        override fun get(): CommonPbConfig.AddResourceResp = CommonPbConfig.AddResourceResp()

        /**
         * Singleton task that reads its text through the application context, so it holds no
         * reference to the fragment.
         */
        object BoostRewardTask : Runnable {
            override fun run() {
                ServiceAxis.instance.getService(ISystemMsgService::class.java)?.run {
                    val text =
                        BasicConfig.getAppContext().getString(R.string.boost_reward_success_nor)
                    sendSystemTextMsgLocal(text)
                }
            }

        }

    }

    /**
     * An empty source path returns without exporting. The task id is this fragment's hashCode and
     * the output path is derived from the source path. An export error uploads the original source
     * file; a finished export uploads the output file. The export runs only when the service
     * exists and start returns true.
     */
    private fun exportVideo(srcPath: String?) {
        if (TextUtils.isEmpty(srcPath)) return
        val exportTask = ExportTask()
        exportTask.setTaskId(hashCode())
        exportTask.setSourcePath(srcPath)
        exportTask.setOutputPath(ExportTask.buildOutputPath(srcPath!!))
        exportTask.setCallback(object : ICallback {

            override fun onStatus(status: Int, extras: Bundle) {
                if (status == ICallback.STATUS_START) {
                    FrameworkLog.LogHelper.logWarning(TAG, "Video export start onStatus:$status")
                } else if (status == ICallback.STATUS_ERROR) {
                    FrameworkLog.LogHelper.logWarning(TAG, "Video export error onStatus:$status")
                    uploadVideo(exportTask.getSourcePath())
                } else if (status == ICallback.STATUS_FINISH) {
                    FrameworkLog.LogHelper.logWarning(TAG, "Video export finish onStatus:$status")
                    uploadVideo(exportTask.getOutputPath())
                }
            }

            override fun onProgress(progress: Int) {
                FrameworkLog.LogHelper.logWarning(TAG, "Video export progress:$progress")
            }
        })

        val exportService: IExportService? = ServiceAxis.instance.getService(IExportService::class.java)
        if(exportService?.start(context!!) == true){
            exportService.export(exportTask)
        }

    }

}
