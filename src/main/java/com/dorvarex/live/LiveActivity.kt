/*
 * Hosts a live room screen: on creation it asks for the microphone and camera (storage is
 * optional), then reads the invite info from the intent into a LiveViewModel and shows
 * CallmeLiveFragment in the content area. Outside callers reach the room through the exposed
 * interfaces, which mostly check the view model or forward to that fragment. A match callback that
 * arrives before permissions are granted waits on an IO thread on a shared lock and condition
 * until the permission callback signals it. It then dispatches on the main thread. finish() and
 * onDestroy share the finishing flag so the view model is released on either path, and a process
 * lifecycle observer closes the room when the whole app goes to the background while the match
 * fragment shows.
 */
package com.dorvarex.live

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.publicscreen.IPublicScreenChatRoomApi
import com.dorvarex.callme.commonresource.event.DismissEvent
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.bean.BeanConstants
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.api.LiveRoomLifecycleEvent
import com.dorvarex.live.bean.AcceptMicMessageInfo
import com.dorvarex.live.utils.VibrateHelper
import com.dralavio.ypermission.PermissionManager
import com.dralavio.ypermission.PermissionUtils
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.util.ToastUtil

class LiveActivity : BaseActivity(), LifecycleObserver, IPublicScreenChatRoomApi, ILiveRoomExposed, IMatchSuccessCallback {
    /**
     * The lock and condition hand off permissionGranted from the permission callback to the IO
     * thread waiting in onMatchSucceedV2.
     */
    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    /**
     * Set by either match callback; once true, showLiveFragment skips copying the intent data so
     * it cannot overwrite the match data.
     */
    private var matchSucceeded = false
    /**
     * Set by finish(); onDestroy releases the view model only when this is false, covering
     * destruction that did not go through finish().
     */
    private var finishing = false
    /**
     * The latest IO wait started by onMatchSucceedV2; a new call before permission is granted
     * disposes the previous one first.
     */
    private var pendingSubscription: Disposable? = null
    /**
     * Becomes true only once both required permissions are confirmed; the IO waiter loops on it
     * and isLiveRoomPermisstionGranted reads it.
     */
    private var permissionGranted: Boolean = false

    private var viewModel: LiveViewModel? = null

    override fun onLiveEnd() {
        super<ILiveRoomExposed>.onLiveEnd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogHelper.logError(
            "LiveActivity",
            "LiveActivity($this) onCreate() savedInstanceState = $savedInstanceState"
        )
        super.onCreate(savedInstanceState)
        // Returning here also skips the permission request and the fragment setup for a restored
        // instance.
        if (savedInstanceState != null) { //被系统重建时直接结束
            finish()
            return
        }
        ActivityUtils.initialize(this)
        ActivityUtils.setFullScreen(this, true)
        window.setBackgroundDrawable(null)
        registerFragmentLifecycle()
        // Observes the whole app's process lifecycle, not this activity, so appOnPause fires when
        // the app goes to the background; onDestroy removes the observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        val allPermissions =
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        val requiredPermissions =
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

        // The second array holds the optional permissions: allPermissions minus the required ones,
        // which leaves only WRITE_EXTERNAL_STORAGE.
        PermissionManager.requestPermissions(
            this@LiveActivity,
            requiredPermissions,
            allPermissions.subtract(requiredPermissions.toList()).toTypedArray(),
            object : PermissionManager.PermissionCallback() {
                override fun onPermissionGranted() {
                    // The fragment is committed synchronously before the flag is set and the
                    // waiter is woken, so a pending match dispatch finds the fragment.
                    readRoomBuilder()
                    permissionGranted = true
                    signalCondition()
                }


                public override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                    super.onPermissionDenied(noPermissionsList)
                    //二次检查必要权限，如果必要权限都在，就放弃只读权限，维持原先流程
                    val necessaryDeniedPermissions =
                        PermissionUtils
                            .getDeniedPermissions(this@LiveActivity, requiredPermissions)
                    if (necessaryDeniedPermissions.isEmpty()) {
                        readRoomBuilder()
                        permissionGranted = true
                        signalCondition()
                    } else {
                        // A required permission is still missing, so the user is told and the
                        // activity finishes without showing the room.
                        ToastUtil
                            .show("You should open camera permission and record audio permission.")
                        LogHelper.logWarning("LiveActivity", "没有权限，finish LiveActivity")
                        this@LiveActivity.finish()
                    }
                }
            })
    }

    private fun readRoomBuilder() {
        // The invite info comes only from this intent extra key.
        val liveRoomBuilder = intent.getParcelableExtra<LiveInviteInfo>("live_room_builder_arg")
        showLiveFragment(liveRoomBuilder)
    }

    private fun showLiveFragment(liveRoomBuilder: LiveInviteInfo) {
        // ViewModelProviders returns the same instance for this activity, so a view model already
        // created by getChatRoomApi or onMatchSucceed is reused.
        viewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        // If a match already arrived, its data is in the view model and the intent data must not
        // replace it.
        if (!matchSucceeded) {
            populateViewModel(liveRoomBuilder)
        }
        RxBus.getDefault().publish(CallStateEvent(true, 0))
        // commitNowAllowingStateLoss runs the replace at once, so findLiveFragment can find the
        // fragment right after this call.
        supportFragmentManager
            .beginTransaction()
            .replace(
                android.R.id.content,
                CallmeLiveFragment.newInstance(),
                "callme_live_fragment_tag"
            )
            .commitNowAllowingStateLoss()
    }

    private fun populateViewModel(liveRoomBuilder: LiveInviteInfo) {
        // While viewModel is null the data is not stored.
        if (null != viewModel) {
            viewModel!!.selfUid = liveRoomBuilder.sid
            // The mic acceptance info is parsed from the invite's received message rather than
            // copied.
            viewModel!!.acceptMicInfo =
                    AcceptMicMessageInfo.parse(liveRoomBuilder.receivedMessage)
            viewModel!!.inviteId = liveRoomBuilder.inviteUid
            viewModel!!.matchType = liveRoomBuilder.roomType
            viewModel!!.liveRoomId = liveRoomBuilder.video_url
            viewModel!!.matchId = liveRoomBuilder.matchId
            viewModel!!.isMatchFlag = liveRoomBuilder.forceLinkMic
            viewModel!!.liveType = liveRoomBuilder.inviteToRoomType
            viewModel!!.matchInfo = liveRoomBuilder.matchInfoBean
            viewModel!!.roomType = liveRoomBuilder.inviteFrom
            viewModel!!.liveTag = liveRoomBuilder.backgroundUrl
            viewModel!!.multiRoomSid = liveRoomBuilder.multiSid
        }
    }

    override fun onResume() {
        RxBus.getDefault().publish(LiveRoomLifecycleEvent(this, Lifecycle.Event.ON_RESUME))
        super.onResume()
    }

    fun isUserOnLive(): Boolean {
        // The user counts as on live exactly when the guest user LiveData holds a non-null value.
        LogHelper.logError("LiveActivity", "LiveActivity isUserOnLive ${viewModel?.guestUserInfoLive?.value}")
        return (viewModel?.guestUserInfoLive?.value != null)
    }

    override fun isMatchFragmentShowing(): Boolean {
        // Returns false while finishing or destroyed, so appOnPause does not try to finish the
        // room again.
        return if (isDestroyed || isFinishing) {
            false
        } else {
            val fragment = findLiveFragment()
            (fragment as? ILiveRoomExposed)?.isMatchFragmentShowing() ?: false
        }
    }

    override fun onPause() {
        super.onPause()
        // The DismissEvent is published only on the final pause of a finishing activity, and only
        // when the unlike result is true.
        if (isFinishing) {
            LogHelper.logError("LiveActivity", "Live onPause")
            if (viewModel?.unlikeResultLive?.value == true) {
                RxBus.getDefault().publish(DismissEvent())
            }
        }
    }

    override fun onDestroy() {
        // When finish() already ran, it released the view model, so release here covers only
        // destruction without finish().
        if (!finishing) viewModel?.release()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        RxBus.getDefault().publish(LiveRoomLifecycleEvent(this, Lifecycle.Event.ON_DESTROY))
        RxBus.getDefault().publish(BeanConstants())
        super.onDestroy()

        VibrateHelper.getInstance().cancelVibrate()
        val service = ServiceAxis.getService(IHostClientService::class.java)
        // Passes false when there is no view model.
        service?.exitLiveRoom(viewModel?.isMatchMode() ?: false)
    }

    private fun registerFragmentLifecycle() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                LogHelper.logError("LiveActivity", " onFragmentCreated  --> $f")
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                LogHelper.logError("LiveActivity", " onFragmentDestroyed  --> $f")
            }
        }, true)
    }

    override fun getChatRoomApi(): ChatRoomApi? {
        // This can be called before the permission flow creates the view model, so it is created
        // here; the result is null while liveSdk is null.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        }

        return viewModel?.liveSdk?.getChatRoomApi()
    }

    private fun findLiveFragment(): CallmeLiveFragment? {
        // Finds the fragment only while it occupies android.R.id.content, where showLiveFragment
        // places it.
        return supportFragmentManager.findFragmentById(android.R.id.content) as? CallmeLiveFragment
    }

    override fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        val fragment = findLiveFragment()
        (fragment as? ILiveRoomExposed)?.inviteToLinkMicMessageReceived(info)
    }

    override fun getOnMicUserId(): Long {
        // Falls back in order: guest uid, then inviteId, then 0. With no guest and inviteId 42 it
        // returns 42.
        return viewModel?.guestUserInfoLive?.value?.uid ?: viewModel?.inviteId ?: 0L
    }

    override fun isLiveRoomSDKReleased(): Boolean {
        // A missing view model counts as released.
        return viewModel?.isReleased() ?: true
    }

    override fun finishLiveRoom(preReleaseRes: Boolean) {
        // preReleaseRes is not used; every call simply finishes.
        finish()
    }

    override fun finish() {
        // Logs the calling stack trace to show who finished the activity.
        LogHelper.logError("LiveActivity", "LiveActivity($this) finish():${Log.getStackTraceString(Throwable())}")
        finishing = true
        viewModel?.release()
        super.finish()

        // The home activity is brought forward only when logging is disabled.
        if (!BasicConfig.isLoggingEnabled()) {
            bringHomeToForeground()
        }

    }
    private fun bringHomeToForeground() {
        val mgr = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the first running task is checked. If its top activity belongs to another package,
        // the host service is asked to bring the home activity forward.
        val tasks = mgr.getRunningTasks(Integer.MAX_VALUE)
        if (tasks != null && tasks.size > 0) {
            val top = tasks[0].topActivity
            if (top != null && top.packageName != packageName) {
                ServiceAxis.getService(IHostClientService::class.java)?.let {
                    it.moveHomeActivityToForeground(this, false)
                }
            }
        }
    }

    /**
     * Runs on the process-wide ON_PAUSE, that is, when the app leaves the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun appOnPause() {
        LogHelper.logError("LiveActivity", "App goes to background, appOnPause ")
        if (!(isDestroyed)) {
            if (isMatchFragmentShowing())
                finishLiveRoom(true)
        }
    }


    /**
     * The flag is set before anything else so that a later showLiveFragment keeps this data. The
     * view model may not exist yet if this arrives before permission is granted.
     */
    override fun onMatchSucceed(liveRoomBuilder: LiveInviteInfo) {
        matchSucceeded = true
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        }
        populateViewModel(liveRoomBuilder)
        val fragment = findLiveFragment()
        (fragment as? IMatchSuccessCallback)?.onMatchSucceed(liveRoomBuilder)
    }

    override fun onMatchSucceedV2(
        uid: Long,
        bzSid: String,
        mediaStreamId: String,
        mediaStreamUid: String,
        infoV2: Any
    ) {
        // When the permissions are already held, the dispatch runs directly on the calling thread.
        if (isLiveRoomPermisstionGranted()) {
            dispatchMatchSucceedV2(
                uid,
                bzSid,
                mediaStreamId,
                mediaStreamUid,
                infoV2
            )
        } else {
            // 等待权限授予后再在主线程分发
            pendingSubscription?.dispose()
            // The IO thread holds the lock and awaits the condition until permissionGranted is
            // true; await releases the lock so signalCondition can take it. The loop also exits at
            // once when the flag is already set.
            val subscribeOnIo = Schedulers.io().scheduleDirect {
                lock.withLock {
                    try {
                        while (!permissionGranted) {
                            condition.await()
                        }
                        // The dispatch is posted back to the main thread because it touches the
                        // fragment manager.
                        addDisposable(
                            AndroidSchedulers.mainThread().scheduleDirect {
                                dispatchMatchSucceedV2(
                                    uid,
                                    bzSid,
                                    mediaStreamId,
                                    mediaStreamUid,
                                    infoV2
                                )
                            }
                        )
                    } catch (e: InterruptedException) {
                        // await throws when the waiting thread is interrupted; the wait then ends
                        // without dispatching.
                        LogHelper.logWarning("LiveActivity", "InterruptedException e = ${e.message}")
                    }
                }
            }
            // Tracked through addDisposable and remembered, so the next early call can dispose
            // this wait.
            addDisposable(subscribeOnIo)
            pendingSubscription = subscribeOnIo
        }
    }

    private fun dispatchMatchSucceedV2(
        uid: Long,
        bzSid: String,
        mediaStreamId: String,
        mediaStreamUid: String,
        info: Any
    ) {
        matchSucceeded = true
        // Storing uid as inviteId makes getOnMicUserId fall back to it while no guest info is set.
        viewModel?.inviteId = uid
        val fragment = findLiveFragment()
        (fragment as? IMatchSuccessCallback)?.onMatchSucceedV2(
            uid,
            bzSid,
            mediaStreamId,
            mediaStreamUid,
            info
        )
    }

    private fun signalCondition() {
        // signal must be called while holding the lock and wakes one waiting thread.
        lock.withLock { condition.signal() }
    }

    override fun isLiveRoomPermisstionGranted(): Boolean {
        val requiredPermissions =
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // True when the flag is set or both required permissions are already held, even before the
        // permission callback has run.
        return permissionGranted || (PermissionUtils.hasPermission(this, requiredPermissions[0])
                && PermissionUtils.hasPermission(this, requiredPermissions[1]))
    }

    override fun onLiveEnd(statusError: Boolean){
        val fragment = findLiveFragment()
        // Does nothing when the live fragment is not shown.
        fragment?.handleLiveEnd(statusError)
    }



    fun isInLiveRoom(): Boolean{
        return viewModel?.isMatchMode() ?: false
    }

    override fun getRoomType(): Int {
        return viewModel?.matchType ?: 0
    }

    override fun getRoomSid(): Long {
        // Returns 0 without a view model.
        return viewModel?.getEffectiveUid() ?: 0L
    }

    companion object
}
