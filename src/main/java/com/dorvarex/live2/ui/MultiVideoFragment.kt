/*
 * Shows a multi-person live room's six seat videos, plus a full-screen area used for seat 1, from
 * per-seat status LiveData held in the activity-scoped MultiLiveViewModel. On view creation it
 * collects the six seat containers, asks for audio, camera and storage permissions and wires six
 * countdown tasks; on activity creation it observes the status map and uiType and joins the
 * channel, either at once when permissions are held or from an io thread that waits on a lock
 * condition until the permission callback signals. Status changes for the local user toggle local
 * media and start or stop preview and publishing. For other users they add or remove a remote
 * video in a seat and arm that seat's countdown, whose finish reports playback unless it has
 * already played.
 */
package com.dorvarex.live2.ui

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.bean.BeanConstants
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.R
import com.dorvarex.live2.api.bean.MemberOnMicStatus
import com.dorvarex.live2.api.bean.MyMicStatus
import com.dorvarex.live2.utils.CountDownTask
import com.dorvarex.callme.commonresource.widget.ScreenUtils as DisplayUtils
import com.dralavio.ypermission.PermissionManager
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MultiVideoFragment : BaseFragment() {

    private lateinit var multiLiveViewModel: MultiLiveViewModel

    /**
     * Set to true by the permission callback; once true, hasAllPermissions returns true without
     * asking the system again.
     */
    private var permissionsGranted: Boolean = false
    /**
     * The pending background waiter; any earlier one is disposed before a new one is scheduled.
     */
    private var waitDisposable: Disposable? = null

    /**
     * Seat containers indexed by seat position minus one, so seat 1 is index 0 and seat 6 is index
     * 5.
     */
    private val sixVideoAreaList = ArrayList<ViewGroup>(6)

    /**
     * The lock and its condition pair the io-thread waiter in onActivityCreated with
     * signalAwaiter, which the permission callback calls.
     */
    private val lock = ReentrantLock()
    private val lockCondition = lock.newCondition()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.multi_video_fragment_layout,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because the other steps and later status handling read sixVideoAreaList,
        // which is filled here.
        initVideoAreas()
        requestPermissions()
        startCountDowns()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fetched for the activity, so this fragment shares the instance with anything else that
        // requests it from the same activity.
        multiLiveViewModel = ViewModelProviders.of(requireActivity()).get(MultiLiveViewModel::class.java)
        // One observer per entry in the status map, all routed to handleMemberOnMicStatus.
        multiLiveViewModel.memberOnMicStatusMap.forEach {
            it.value.observe(this, Observer { memberOnMicStatus ->
                handleMemberOnMicStatus(memberOnMicStatus)
            })
        }
        multiLiveViewModel.uiTypeLiveData.observe(this, Observer<Int> { uiType ->
            LogHelper.logWarning(TAG, " on uiType changed, show full video scream, uiType -> $uiType ")
            val useCacheAnyway: Boolean
            // uiType 1 shows the full-screen area and clears every seat background; any other
            // value hides it and restores the tint.
            if (uiType == 1) {
                requireView().findViewById<FrameLayout>(R.id.videoAreaFull).visibility = View.VISIBLE
                useCacheAnyway = false
            } else {
                requireView().findViewById<FrameLayout>(R.id.videoAreaFull).visibility = View.GONE
                useCacheAnyway = true
            }

            (0 until 6).forEach {
                applyVideoAreaHighlight(it, useCacheAnyway)
            }

            // Reassigning the seat-1 value re-dispatches IS_ON to its observer, so the owner's
            // preview is re-attached to whichever container getVideoContainer picks for the new
            // uiType. Only an owner still on the mic is re-dispatched.
            val owner = multiLiveViewModel.memberOnMicStatusMap[1]?.value
            if (owner != null && owner.status == MyMicStatus.IS_ON) {
                multiLiveViewModel.memberOnMicStatusMap[1]?.value =
                        owner.apply { status = MyMicStatus.IS_ON }
            }
        })

        // With permissions already present the join runs on this thread; otherwise it is deferred
        // until signalAwaiter wakes the waiter.
        if (hasAllPermissions()) {
            tryJoinChannel()
        } else {
            waitDisposable?.dispose()
            // Wait in the background until the permission callback signals, then join.
            val disposable = Schedulers.io().scheduleDirect {
                // await gives up the lock while waiting and takes it back after the signal, so
                // tryJoinChannel runs on the io thread while holding the lock.
                lock.withLock {
                    try {
                        lockCondition.await()
                        tryJoinChannel()
                    } catch (e: InterruptedException) {
                        // An interrupted wait ends without joining; only a warning is logged.
                        LogHelper.logWarning(TAG, "InterruptedException e = ${e.message}")
                    }
                }
            }
            addDisposable(disposable)
            waitDisposable = disposable
        }
    }

    /**
     * Already connected on the mic only sets the room type; otherwise an invite is accepted only
     * when forceOnMic is set and an invite message is held, and in any other case nothing happens.
     */
    private fun tryJoinChannel() {
        if (multiLiveViewModel.connectedOnMic) {
            multiLiveViewModel.setRoomType()
        } else if (multiLiveViewModel.forceOnMic && multiLiveViewModel.receivedInviteMessage != null) {
            multiLiveViewModel.acceptInvite()
        }
    }

    private fun handleMemberOnMicStatus(status: MemberOnMicStatus?) {
        val myUid = multiLiveViewModel.myUid
        LogHelper.logError(
            TAG,
            "memberOnMicStatusObserver : [status : ${status?.status}]  myUid = $myUid[remoteUid : ${status?.uid}]  pos = ${status?.position}" +
                    "  mediaStreamId = ${status?.mediaStreamId} requireView() = ${requireView()}"
        )
        // Null statuses are still logged through safe calls, then ignored.
        if (status == null) return
        val remoteUid = status.uid
        // Comparing the status uid with the local uid picks the local branch, which drives the
        // local media, or the remote branch, which drives a seat's remote video.
        val isMyStream = myUid == remoteUid
        LogHelper.logError(TAG, " try to deal with media state, isMyStream : $isMyStream state: ${status.status}")
        if (isMyStream) {
            when (status.status) {
                MyMicStatus.VIDEO_OPEN -> {
                    multiLiveViewModel.liveSdkSafe.stopLocalVideoStream(false)
                }
                MyMicStatus.VIDEO_CLOSE -> {
                    multiLiveViewModel.liveSdkSafe.stopLocalVideoStream(true)
                }
                MyMicStatus.AUDIO_OPEN -> {
                    multiLiveViewModel.liveSdkSafe.enableAudio(false)
                }
                MyMicStatus.AUDIO_CLOSE -> {
                    multiLiveViewModel.liveSdkSafe.enableAudio(true)
                }
                MyMicStatus.IS_ON -> {
                    // 开始上麦
                    val container = getVideoContainer(status.position)
                    LogHelper.logError(TAG, " try to startPreview, container : $container")
                    // Preview goes into the seat's container, or the full-screen area for seat 1
                    // in the full layout, before publishing starts.
                    multiLiveViewModel.startPreview(container)
                    multiLiveViewModel.startPublishStreamAndLog()
                }
                MyMicStatus.IS_DOWN -> {
                    // 下麦
                    val videoContainer = getVideoContainer(status.position)
                    LogHelper.logError(TAG, " try to stopPreview, container : $videoContainer")
                    // Preview and publishing stop before the container's views are cleared, then a
                    // BeanConstants event is posted on RxBus.
                    multiLiveViewModel.stopPreview()
                    multiLiveViewModel.stopPublishAndUnbind()
                    videoContainer.removeAllViews()
                    RxBus.getDefault().publish(BeanConstants())
                }
            }
        } else {
            // For remote users only IS_ON and IS_DOWN change the view; other statuses fall into
            // the empty branch.
            when (status.status) {
                MyMicStatus.IS_ON -> {
                    addVideoToView(status.position, status.mediaStreamId, remoteUid)
                }
                MyMicStatus.IS_DOWN -> {
                    val userOnMicPos = multiLiveViewModel.findMicPositionByUid(remoteUid)
                    LogHelper.logError(TAG, " try to removeVideoToView, userOnMicPos : $userOnMicPos  cur pos --> ${status.position}")
                    // A stale IS_DOWN is skipped when the user now sits elsewhere: moved from seat
                    // 2 to seat 4, an IS_DOWN for seat 2 finds position 4, so seat 4's video is
                    // kept; a result of 0 or below still removes.
                    if (userOnMicPos > 0 && userOnMicPos != status.position) return
                    removeVideoFromView(status.position, status.mediaStreamId, remoteUid)
                }
                else -> {
                }
            }
        }
    }

    private fun initVideoAreas() {
        sixVideoAreaList.clear()
        // List order maps videoArea1 to videoArea6 onto indices 0 to 5, which getVideoContainer
        // relies on.
        sixVideoAreaList += listOf<FrameLayout>(
            requireView().findViewById(R.id.videoArea1),
            requireView().findViewById(R.id.videoArea2),
            requireView().findViewById(R.id.videoArea3),
            requireView().findViewById(R.id.videoArea4),
            requireView().findViewById(R.id.videoArea5),
            requireView().findViewById(R.id.videoArea6)
        )
        (0 until 6).forEach {
            // Every seat starts with the tinted background.
            applyVideoAreaHighlight(it, true)
        }
        // Reads the guideline's current begin offset and adds the status bar height, moving the
        // top of the layout below the status bar; it runs once per created view.
        requireView().findViewById<Guideline>(R.id.topGuideline).let {
            (it.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        }.also {
            requireView().findViewById<Guideline>(R.id.topGuideline).setGuidelineBegin(it + DisplayUtils.getStatusBarHeight(requireContext()))
        }
    }

    private fun requestPermissions() {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionList = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionManager.request(
            this,
            permissions,
            permissionList,
            object : PermissionManager.PermissionCallback() {
                override fun onPermissionGranted() {
                    permissionsGranted = true
                    signalAwaiter()
                }

                // The system state is checked again: if nothing in permissionList is actually
                // denied the result counts as granted, otherwise a toast is shown and the activity
                // finishes.
                override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                    super.onPermissionDenied(noPermissionsList)
                    val denyPermissions = com.dralavio.ypermission.PermissionUtils.getDeniedPermissions(requireActivity(), permissionList)
                    if (denyPermissions.isEmpty()) {
                        permissionsGranted = true
                        signalAwaiter()
                    } else {
                        tv.athena.util.toast.ToastUtil.show(R.string.mulit_live_room_permissions)
                        LogHelper.logWarning(TAG, "没有权限，finish MultiVideoFragment")
                        activity?.finish()
                    }
                }
            }
        )
    }

    /**
     * Wakes one thread waiting on lockCondition; the lock must be held to signal.
     */
    private fun signalAwaiter() {
        lock.withLock {
            lockCondition.signal()
        }
    }

    /**
     * Without the granted flag, every one of the three permissions must be held; context!! throws
     * when the fragment has no context.
     */
    private fun hasAllPermissions(): Boolean {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!permissionsGranted) {
            permissions.forEach {
                if (!com.dralavio.ypermission.PermissionUtils.hasPermission(context!!, it)) return false
            }
        }
        return true
    }

    private fun addVideoToView(position: Int, mediaStreamId: String, remoteUid: Long) {
        LogHelper.logError(TAG, "addVideoToView position=$position  remoteUid=$remoteUid ")
        val container = getVideoContainer(position)
        if (container == null) {
            LogHelper.logError(TAG, "addVideoToView container == null")
            return
        }
        multiLiveViewModel.liveSdkSafe.run {
            addVideo(mediaStreamId, remoteUid.toString(), container)
        }
        // Records when the video was added and marks it as not yet played; countDownFinish reads
        // the played flag by uid.
        multiLiveViewModel.addVideoTimeMap[remoteUid] = System.currentTimeMillis()
        multiLiveViewModel.remoteVideoPlayedMap[remoteUid] = false
        // Seat position 1 to 6 selects task 0 to 5; a task that is already running is left alone,
        // so re-adding a video does not restart its timer.
        mReportCountDownTimeList[position - 1].apply {
            if (isRunning()) return@apply
            // The first argument is frameReportTime divided by 1000, for example 5000 gives 5,
            // with 1000L as the step; the uid string is set as the label, matching how
            // countDownFinish parses its tag back into the Long key.
            this.reset(multiLiveViewModel.frameReportTime / 1000, 1000L)
                .setLabel(remoteUid.toString())
                .start()
        }
    }

    /**
     * Each of the six tasks gets a callback that captures that task, so a finished countdown
     * releases only its own seat's timer.
     */
    private fun startCountDowns() {
        for (task in mReportCountDownTimeList) {
            task.setCallback(object : CountDownTask.Callback {
                override fun countDownStart(tag: String?) {

                }

                override fun countDown(sec: Int, tag: String?) {
                    // Callbacks arriving after state is saved, or while the fragment is detached
                    // or being removed, do nothing.
                    if (isStateSaved || isDetached || isRemoving) {
                        return
                    }
                }

                override fun countDownFinish(tag: String?) {
                    if (isStateSaved || isDetached || isRemoving) {
                        return
                    }
                    // A missing entry does nothing, true releases the task, and false reports the
                    // remote play with frameReportTime; a null tag returns before reporting.
                    val isPlayed = multiLiveViewModel.remoteVideoPlayedMap[tag?.toLong()]
                    if (isPlayed == null) {

                    } else if (isPlayed) {
                        task.release()
                    } else {
                        multiLiveViewModel.reportRemoteVideoPlay(tag?.toLong() ?: return, multiLiveViewModel.frameReportTime)
                    }
                }
            })
        }
    }

    /**
     * Created lazily, on first use in startCountDowns, with one task per seat.
     */
    private val mReportCountDownTimeList: ArrayList<CountDownTask> by lazy {
        arrayListOf(
            CountDownTask(0, 0),
            CountDownTask(0, 0),
            CountDownTask(0, 0),
            CountDownTask(0, 0),
            CountDownTask(0, 0),
            CountDownTask(0, 0)
        )
    }

    private fun removeVideoFromView(position: Int, mediaStreamId: String, remoteUid: Long) {
        LogHelper.logError(TAG, "removeVideoToView position=$position  remoteUid=$remoteUid ")
        // The seat's timer and tracking entries are dropped before the SDK video is removed and
        // the container is cleared.
        mReportCountDownTimeList[position - 1].release()
        multiLiveViewModel.addVideoTimeMap.remove(remoteUid)
        multiLiveViewModel.remoteVideoPlayedMap.remove(remoteUid)
        multiLiveViewModel.liveSdkSafe.removeVideo(mediaStreamId, remoteUid.toString())
        val container = getVideoContainer(position)
        if (container == null) {
            LogHelper.logError(TAG, "removeVideoToView container == null")
            return
        }
        container.removeAllViews()
    }

    /**
     * Seat 1 uses the full-screen area when isSixWithUiTypeOne is true; every other position uses
     * index position minus one. An out-of-range position such as 0 or 7 throws inside the try,
     * leaving the container null, so the activity is finished and an IllegalStateException is
     * thrown; callers never receive null.
     */
    private fun getVideoContainer(position: Int): ViewGroup {
        var videoContainer: ViewGroup? = null
        try {
            if (position == 1) {
                // pos为1，根据uiType判断是否用videoAreaFull区域
                if (multiLiveViewModel.isSixWithUiTypeOne()) {
                    videoContainer = requireView().findViewById<FrameLayout>(R.id.videoAreaFull)
                } else {
                    videoContainer = sixVideoAreaList[position - 1]
                }
            } else {
                videoContainer = sixVideoAreaList[position - 1]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (videoContainer == null) {
            LogHelper.logWithoutThrowable(TAG, "getVideoContainer  failed,  pos = $position, video container is null !!, close activity !!")
            activity?.finish()
            throw IllegalStateException("VideoContainer is null!!")
        }
        return videoContainer
    }

    private fun applyVideoAreaHighlight(videoHolderPos: Int, useCacheAnyway: Boolean) {
        // Indices outside 0 to 5 are ignored.
        if (videoHolderPos !in 0..5) {
            return
        }
        // Returns when the fragment is detached or when the activity is null or destroyed.
        if (isDetached || activity?.isDestroyed != false) {
            return
        }
        if (useCacheAnyway) {
            sixVideoAreaList[videoHolderPos].setBackgroundColor(Color.parseColor("#4D000000"))
        } else {
            sixVideoAreaList[videoHolderPos].background = null
        }
    }

    override fun onDestroy() {
        LogHelper.logError(TAG, " onDestroy  this = $this")
        // All six countdown tasks are released before the fragment's own destruction runs.
        cancelAllCountDowns()
        super.onDestroy()
    }

    private fun cancelAllCountDowns() {
        for (task in mReportCountDownTimeList) {
            task.release()
        }
    }

    companion object Factory {
        private const val TAG = "MultiVideoFragment"

        @JvmStatic
        fun newInstance() = MultiVideoFragment()
    }
}
