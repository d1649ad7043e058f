/*
 * Runs the caller side of an outgoing live invite. On activity creation it subscribes to
 * call-state bus events and to view-model LiveData, then asks the view model for the user's info
 * and an invite room, and fetches free-coupon data. The room-assignment result drives the flow: a
 * code-0 result with a non-zero sid starts the live through the subclass's startLive and arms a
 * wait timeout, while code 100 leads to paid retries or a recharge dialog. Mic-invite failures,
 * the timeout and not-accepted call events all end in showBusyTip, whose dialog, or an empty
 * message, cancels the invite and finishes the activity through finishInvite. A single MediaPlayer
 * plays the ringtone, pausing and resuming with the fragment's stop and start, and is released on
 * destroy.
 */
package com.dorvarex.guestclient.live

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.guestclient.ILiveRoomStatusCallback
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.InviteLiveErrorBean
import com.dorvarex.guestclient.bean.OtherPartSidBean
import com.dorvarex.guestclient.live.dialog.BeautyBusyTipDialog
import com.dorvarex.guestclient.live.dialog.CallAbortTipDialog
import com.dorvarex.guestclient.live.dialog.ICallAbortListener
import com.dorvarex.guestclient.live.dialog.IJumpListener
import com.dorvarex.guestclient.live.dialog.LackCoinTipDialog
import com.dorvarex.guestclient.utils.LogUtils
import com.dorvarex.guestclient.viewmodel.CallBeautyViewModel
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.report.MetricsLiveReporter
import com.dorvarex.live2.api.IMultiLiveService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.ToastUtils

/**
 * Subclasses supply startLive and may override the coin check, business type and invited-from
 * source. uid is read in onActivityCreated, so a subclass should set it before then; otherwise the
 * user-info and room requests go out with 0.
 */
abstract class BaseInviteFragment : BaseFragment(), CoinsChargeListener,
    ILiveRoomStatusCallback {

    /**
     * Created on the first showBusyTip and reused for every later message.
     */
    protected var beautyBusyTipDialog: BeautyBusyTipDialog? = null
        private set
    protected var viewModel: CallBeautyViewModel? = null
        private set
    private var lackCoinTipDialog: LackCoinTipDialog? = null

    private var callAbortTipDialog: CallAbortTipDialog? = null

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Room sid from the last usable assignment; 0 means no room yet, which the timeout uses to
     * choose between tips 8 and 7.
     */
    protected var sid: Long = 0
    /**
     * Set by onPaySuccess and cleared by onPayFail; only while true can a code-100 result be
     * retried.
     */
    protected var paySuccess = false
        private set
    protected var liveBzType: Int = 1
    /**
     * Cleared by every sid event; set true only when a code-100 result stops retrying while the
     * coin check is disabled.
     */
    var isInviteAccepted = false
        private set
    var isOtherPartReady = false
        private set
    /**
     * Counts code-100 retries after a payment. With paySuccess true, counts 0, 1 and 2 each retry,
     * so the fourth code-100 result resets it and shows the recharge dialog.
     */
    private var retryCount: Int = 0
    protected var uid: Long = 0
    protected var multiLiveRoomSid: Long = 0
    /**
     * The one pending wait timeout: replaced by each scheduleCallTimeout and disposed on
     * not-accepted events and on destroy.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Compared with SystemClock.uptimeMillis in finishInvite, so it must come from that clock;
     * null skips the recommended-anchor exit.
     */
    protected var startTime: Long? = null
    /**
     * Set by a successful mic invite; the timeout reads it and resets it to false.
     */
    private var inviteOnMic = false
    /**
     * Value 100 together with a positive multiLiveRoomSid marks a multi-live-room invite.
     */
    private var invitedFrom = 1
    /**
     * True when the free coupon has minutes left; together with user type 2 it suppresses the
     * recharge dialog.
     */
    private var videoEnabled = false
    private var userInfo: UserInfo? = null
    private var exitReason = "manual"
    /**
     * Only the first code-100 recharge dialog is delayed by 2000 ms; later ones show at once.
     */
    private var firstAttempt = true


    /**
     * Called with the assigned sid and business type when room assignment returns code 0 and a
     * non-zero sid.
     */
    abstract fun startLive(sid: Long, bzType: Int)

    /**
     * When false, a code-100 result marks the invite accepted instead of offering a recharge.
     */
    protected open fun isCoinCheckEnabled(): Boolean = true

    open fun getBusinessType(): Int {
        return 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wall-clock connect time, taken when the view is created.
        MetricsLiveReporter.connectTime = System.currentTimeMillis()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // observeCallEvents creates viewModel, so it must run before initViewModelData; the other
        // order would reach a null viewModel and silently skip both requests.
        observeCallEvents()
        initViewModelData()

        // The callback is enabled from the start, so back presses never leave directly; they only
        // open the abort confirmation.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showCallAbortDialog()
            }
        })
    }

    protected open fun setInvitedFrom(from: Int) {
        this.invitedFrom = from
    }

    protected open fun getInvitedFrom(): Int = invitedFrom

    /** The other side already has its room: the "connecting" animation can show at once. */
    protected fun canShowJoinImmediately(): Boolean = isOtherPartReady

    /**
     * Hook called with fresh user info for this uid before the userInfo field is updated, so the
     * field still holds the old value during the call.
     */
    protected open fun onUserInfoChanged(userInfo: UserInfo?) {

    }

    /**
     * Must run before any viewModel use, since viewModel is assigned here. The bus subscription is
     * handed to addDisposable.
     */
    protected fun observeCallEvents() {
        val d = RxBus.getDefault().observe(CallStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<CallStateEvent> {
                override fun accept(callStateEvent: CallStateEvent) {
                    LogUtils.logDebug(
                        "BaseInviteFragment",
                        "RxBus receive event, CallState is Accept: ${callStateEvent.isAccept}"
                    )
                    // An accepted call stops the ring and finishes; a refusal disposes the pending
                    // timeout so it cannot show a second tip, then shows the tip for
                    // notAcceptType.
                    if (callStateEvent.isAccept) {
                        stopRingtone()
                        finishInvite()
                    } else {
                        timeoutDisposable?.dispose()
                        showBusyTip(callStateEvent.notAcceptType)
                    }
                }
            })
        addDisposable(d)

        // Scoped to this fragment, so it lives across configuration changes of this fragment only.
        viewModel = ViewModelProviders.of(this).get(CallBeautyViewModel::class.java)
        viewModel?.run {
            getOtherPartSidLiveData().observe(this@BaseInviteFragment, Observer<OtherPartSidBean> {
                if (it != null) {
                    LogHelper.logInfo("BaseInviteFragment", "otherPartSidEvent code:" + it.code + ", sid:" + it.sid + "  bzType = " + it.businessType)

                    // Every sid event clears the accepted flag; the other party counts as ready
                    // only for code 0 with a non-zero sid.
                    isInviteAccepted = false
                    isOtherPartReady = it.code == 0 && it.sid != 0L
                    // The code-100 path is taken only when BasicConfig's logging flag is set; with
                    // the flag off, code 100 falls to the else branch, which reports false, leaves
                    // sid alone and only arms the timeout.
                    if (BasicConfig.instance.isLoggingEnabled && it.code == 100) {
                        // after a recharge, retry the room assignment a few times
                        if (paySuccess && retryCount < 3) {
                            reportInviteEvent(false)
                            retryCount++
                            viewModel?.assignInviteRoom(uid)
                        } else {
                            retryCount = 0
                            reportInviteEvent(true)
                            if (isCoinCheckEnabled()) {
                                if (firstAttempt) {
                                    // Posted directly on the main thread without a disposable, so
                                    // it still fires if the fragment finishes within the 2000 ms.
                                    AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                                        showRechargeDialog()
                                    }, 2000, TimeUnit.MILLISECONDS)
                                    firstAttempt = false
                                } else {
                                    showRechargeDialog()
                                }
                            } else {
                                isInviteAccepted = true
                            }
                        }
                    } else {
                        reportInviteEvent(false)
                        // Both branches arm the timeout; only code 0 with a non-zero sid stores
                        // the sid and starts the live.
                        if (it.code == 0 && it.sid != 0L) {
                            sid = it.sid
                            liveBzType = it.businessType
                            startLive(sid, liveBzType)
                            scheduleCallTimeout()
                        } else {
                            scheduleCallTimeout()
                        }
                    }
                } else {
                    // A null event still arms the timeout, so the wait never hangs without a
                    // deadline.
                    scheduleCallTimeout()
                }
            })
            getUserInfoPairLiveData().observe(this@BaseInviteFragment, Observer {
                // Replies for a different uid are ignored.
                if (it != null && uid == it.first) {
                    onUserInfoChanged(it.second)
                    userInfo = it.second
                }
            })
        }
    }

    /**
     * Fire-and-forget requests: their results arrive through the LiveData observers registered in
     * observeCallEvents.
     */
    private fun initViewModelData() {
        viewModel?.fetchUserInfo(uid)
        viewModel?.assignInviteRoom(uid)
        // 拉取免费券信息
        fetchFreeCouponData()
    }

    private fun fetchFreeCouponData() {
        val walletApi = ServiceAxis.getService(FreeCouponApi::class.java)
        walletApi?.getFreeCouponData(object : FreeCouponDataCallBack {

            @SuppressLint("StringFormatMatches")
            override fun getFreeCouponData(freeMinute: Int, freeTime: String) {
                // The callback can arrive after the fragment is removed; the result is then
                // dropped.
                if (!isAdded) {
                    return
                }
                // Any positive minute count enables it; zero or a negative count disables it.
                videoEnabled = if (freeMinute > 0) {
                    true
                } else {
                    false
                }
            }
        })
    }

    protected fun bindLiveAndInviteUser(sid: Long, liveBzType: Int) {
        LogHelper.logWithoutThrowable("BaseInviteFragment", " bindLiveAndInviteUser sid = $sid  liveBzType = $liveBzType ")

        // Nothing happens unless the parent fragment implements IInviteLiveRoomCallback.
        val f = parentFragment
        if (f is IInviteLiveRoomCallback) {
            f.onStartLiveSidGet(sid, liveBzType, uid, getInvitedFrom())
        }
    }

    protected fun prepareRingtone(res: Int) {
        // Only the first call creates the player; a later call with a different resource is
        // ignored.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(requireContext(), res)
            mediaPlayer?.isLooping = true
        }
    }

    protected fun playRingtone(res: Int) {
        // No-op until prepareRingtone has created the player. The player is reset and reloaded
        // from res on every call, so each call can switch the tune.
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
                mediaPlayer?.seekTo(0)
            }
            try {
                mediaPlayer?.reset()
                mediaPlayer?.isLooping = true
                val assetFile = requireContext().resources.openRawResourceFd(res)
                try {
                    // A negative declared length means the length is unknown, so the whole
                    // descriptor is used instead of an offset and length.
                    if (assetFile.declaredLength < 0) {
                        mediaPlayer?.setDataSource(assetFile.fileDescriptor)
                    } else {
                        mediaPlayer?.setDataSource(assetFile.fileDescriptor, assetFile.startOffset, assetFile.declaredLength)
                    }
                } finally {
                    // Closed in finally, whether or not setDataSource succeeds.
                    assetFile.close()
                }
                mediaPlayer?.prepare()
                mediaPlayer?.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onInviteOnMicFailCallback(errorCode: Int, desc: String) {
        handleInviteError(errorCode, desc)
    }


    override fun onInviteOnMicSuccessCallback() {
        // Read and reset by the wait timeout when it fires.
        inviteOnMic = true
    }

    /**
     * Maps an invite failure to a busy tip, a recharge dialog or a ban dialog.
     * For error code 101 the description carries an [InviteLiveErrorBean] as JSON.
     */
    private fun handleInviteError(errorCode: Int, desc: String?) {
        LogUtils.logWarning("BaseInviteFragment",
                "applyConnectReq onDataNotAvailable " + " errorCode:" + errorCode + ",  deec:" + desc)
        // Errors that arrive after the fragment is detached or inactive are ignored.
        if (isDetached || !isFragmentActive()) {
            return
        }
        // For 101 the nested bean code picks the reaction. For example, bean code 6 shows tip 3
        // after 2000 ms, and bean code 12 shows tip 7 at once.
        if (errorCode == 101) {
            val type = InviteLiveErrorTypeToken().type
            val gson = Gson()
            // The TypeToken subclass below gives Gson the bean type to parse.
            val livBean: InviteLiveErrorBean = gson.fromJson(desc, type)
            when (livBean.code) {
                1 -> {
                    // A positive ban-dialog result retries room assignment; any other result
                    // finishes the activity.
                    activity?.also { activity ->
                        ServiceAxis.getService(IPersonalService::class.java)?.showLiveBanDialog(activity) {
                            if (it) {
                                viewModel?.assignInviteRoom(uid)
                            } else {
                                this@BaseInviteFragment.activity?.finish()
                            }
                        }
                    }
                }
                5 -> {
                    showRechargeDialog()
                }
                6 -> {
                    showBusyTipDelay(3)
                }
                7 -> {
                    ToastUtils.showToast(getString(R.string.user_cannot_be_called_toast))
                    // Finishes right away instead of waiting on a busy tip.
                    finishInvite()
                }
                8 -> {
                    showBusyTipDelay(6)
                }
                12 -> {
                    showBusyTip(7)
                }
                13 -> {
                    showBusyTipDelay(9)
                }
                14 -> {
                    showBusyTip(10)
                }
                15 -> {
                    showBusyTip(11)
                }
                16 -> {
                    showBusyTip(12)
                }
                17 -> {
                    val videoUrl = livBean.videoUrl
                    BasicConfig.instance.setDeviceId(livBean.failUid.toString())

                    // A missing or empty URL schedules nothing.
                    if (!videoUrl.orEmpty().isEmpty()) {
                        scheduleMatchSucceed(videoUrl)
                    }
                }
                else -> {
                    // Any unlisted bean code falls back to tip 1 after 2000 ms.
                    showBusyTipDelay(1)
                }
            }

        } else if (errorCode == 1) {
            // Outside 101, error code 1 shows tip 2 and error code 6 shows tip 5; every other code
            // shows tip 1, all after the default 2000 ms.
            showBusyTipDelay(2)
        } else if (errorCode == 6) {
            showBusyTipDelay(5)
        } else {
            showBusyTipDelay(1)
        }
    }

    /**
     * Fires onMatchSucceed 1500 ms later with only the video URL filled in, and only when the
     * activity implements IMatchSuccessCallback; the task is handed to addDisposable.
     */
    private fun scheduleMatchSucceed(videoUrl: String?) {
        if (activity == null || !isFragmentActive()) {
            return
        }
        val inviteInfo = LiveInviteInfo(
            0,
            0,
            null,
            1, videoUrl
        )
        val a = activity
        if (a is IMatchSuccessCallback) {
            val d = AndroidSchedulers.mainThread().scheduleDirect(MatchSucceedTask(a, inviteInfo), 1500, TimeUnit.MILLISECONDS)
            addDisposable(d)
        }
    }

    /**
     * The cast holds because scheduleMatchSucceed creates this task only after checking that the
     * activity implements IMatchSuccessCallback.
     */
    private class MatchSucceedTask(private val activity: FragmentActivity, private val inviteInfo: LiveInviteInfo) : Runnable {
        override fun run() {
            (activity as IMatchSuccessCallback).onMatchSucceed(inviteInfo)
        }
    }

    /**
     * Reports only for LiveRoomInviteFragment instances; other subclasses send nothing. ringResult
     * is true only when a code-100 result stops retrying.
     */
    private fun reportInviteEvent(ringResult: Boolean) {
        val eventExt = hashMapOf<String, Any?>().apply {
            put("key1", getInvitedFrom())
            put("key2", ringResult)
        }
        if (this is LiveRoomInviteFragment) {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10439", "0002", eventExt)
        }
    }

    private fun scheduleCallTimeout() {
        if (!isFragmentActive()) {
            return
        }

        // Wait time comes from shared preferences and defaults to 25000 ms.
        val timeout = MultiProcessSharedPref.getInstance().getLong("call_phone_wait_time", 25000L)

        // Disposing first keeps at most one timeout pending.
        timeoutDisposable?.dispose()

        timeoutDisposable = AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            // For example, inviteOnMic false with sid 5 shows tip 8, and with sid 0 shows tip 7;
            // inviteOnMic true shows tip 7 and resets the flag.
            if (!inviteOnMic) {
                if (sid != 0L) {
                    showBusyTip(8)
                } else {
                    showBusyTip(7)
                    inviteOnMic = false
                }
            } else {
                showBusyTip(7)
                inviteOnMic = false
            }

        }, timeout, TimeUnit.MILLISECONDS)
    }

    /**
     * Defaults to a 2000 ms delay; the task is handed to addDisposable.
     */
    private fun showBusyTipDelay(tip: Int, delay: Long = 2000) {
        val d = AndroidSchedulers.mainThread().scheduleDirect(Runnable { showBusyTip(tip) }, delay, TimeUnit.MILLISECONDS)
        addDisposable(d)
    }

    /**
     * Types 1 to 12 map to messages, and several share one: 2 and 5, 3 and 12, 4 and 7. Any other
     * type leaves the message empty and cancels with "timeout" without showing a dialog.
     */
    protected fun showBusyTip(type: Int) {
        if (!isFragmentActive()) {
            return
        }
        var errorMsg = ""
        when (type) {
            1 -> {
                errorMsg = getString(R.string.busy_tip_default_error)
            }
            2 -> {
                errorMsg = getString(R.string.busy_tip_chatting)
            }
            3 -> {
                errorMsg = getString(R.string.busy_tip_busy)
            }
            4 -> {
                errorMsg = getString(R.string.busy_tip_reject)
            }
            5 -> {
                errorMsg = getString(R.string.busy_tip_chatting)
            }
            6 -> {
                errorMsg = getString(R.string.busy_tip_offline)
            }
            7 -> {
                errorMsg = getString(R.string.busy_tip_reject)
            }
            8 -> {
                errorMsg = getString(R.string.busy_tip_timeout_not_receive)
            }
            9 -> {
                errorMsg = getString(R.string.busy_tip_banned)
            }
            10 -> {
                errorMsg = getString(R.string.multi_owner_invited_toast)
            }
            11 -> {
                errorMsg = getString(R.string.secret_party_click_toast)
            }
            12 -> {
                errorMsg = getString(R.string.busy_tip_busy)
            }
        }

        if (TextUtils.isEmpty(errorMsg)) {
            cancelInvite("timeout")
            return
        }
        // The dialog's jump action dismisses it and cancels with "timeout", ending the invite.
        if (beautyBusyTipDialog == null) {
            beautyBusyTipDialog = BeautyBusyTipDialog(requireContext(), object : IJumpListener {
                override fun jump() {
                    beautyBusyTipDialog?.dismiss()
                    cancelInvite("timeout")
                }
            })
        }
        beautyBusyTipDialog?.setMessage(errorMsg)
        beautyBusyTipDialog?.show()
    }

    /**
     * Skipped when free video is available to a type-2 user, or when the fragment is not added.
     * userType is 0 without user info. Passes this fragment as the listener, so onPaySuccess,
     * onPayFail and onDisMiss come back here.
     */
    fun showRechargeDialog() {
        LogHelper.logInfo("BaseInviteFragment", "showLackCoin")
        val userType = if (userInfo != null) {
            userInfo?.type?.toInt()!!
        } else {
            0
        }
        if (videoEnabled && userType == 2) {
            return
        }

        if(!isAdded()){
            return
        }

        val walletApi = ServiceAxis.getService(WalletApi::class.java)
        walletApi?.apply {
            val childFragmentManager = this@BaseInviteFragment.childFragmentManager
            showRechargeCoinsDialog(
                childFragmentManager, this@BaseInviteFragment.getBusinessType(), 30L, this@BaseInviteFragment,
                getString(R.string.per_min_cost)
            )
        }
        // Runs only when both early returns are passed, even if WalletApi is unavailable.
        stopRingtone()
    }

    /**
     * Builds a new dialog on every call. goAway cancels with "user"; cancel keeps the invite
     * running.
     */
    protected fun showCallAbortDialog() {
        if (!isFragmentActive()) {
            return
        }
        callAbortTipDialog = CallAbortTipDialog(requireContext(), object : ICallAbortListener {
            override fun goAway() {
                cancelInvite("user")
            }

            override fun cancel() {

            }
        })
        callAbortTipDialog?.show()
    }

    protected fun cancelInvite(exitReason: String) {
        val f = parentFragment
        // Parent unbinding happens only when the parent implements IInviteLiveRoomCallback.
        if (f is IInviteLiveRoomCallback) {
            f.unBindLiveInfoAndCancelInviteReq(sid, uid, exitReason)
        }
        // BasicConfig's logging flag becomes reportEarlyExit, so the recommended-anchor exit in
        // finishInvite is reachable only when that flag is set.
        finishInvite(BasicConfig.instance.isLoggingEnabled)
    }

    protected fun getRecommendAnchorShowDelay(): Long {
        // Defaults to 10000 ms.
        return MultiProcessSharedPref.getInstance().getLong("recommend_anchor_show_delay_time", 10000L)
    }

    override fun onStart() {
        super.onStart()
        // Resumes the ring paused by onStop.
        mediaPlayer?.start()
    }

    override fun onStop() {
        super.onStop()
        mediaPlayer?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogHelper.logInfo("BaseInviteFragment", "onDestroy")
        // Stops before release; the timeout is disposed last so it cannot fire after destroy.
        stopRingtone()
        mediaPlayer?.release()
        lackCoinTipDialog?.dismiss()
        callAbortTipDialog?.dismiss()
        beautyBusyTipDialog?.dismiss()
        timeoutDisposable?.dispose()
    }

    override fun onDisMiss() {
        LogHelper.logInfo("BaseInviteFragment", "onDisMiss")
        stopRingtone()
        // Listener dismissal stops the ring and ends the invite.
        finishInvite()
    }

    protected fun stopRingtone() {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer?.stop()
        }
    }

    override fun onPayFail(code: Int, failReason: String?) {
        LogHelper.logInfo("BaseInviteFragment", "onPayFail")
        paySuccess = false
    }

    override fun onPaySuccess() {
        LogHelper.logInfo("BaseInviteFragment", "onPaySuccess")
        paySuccess = true
        // Retries room assignment 3 seconds later; with paySuccess set, a further code-100 result
        // takes the retry branch.
        val d = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long?) {
                        viewModel?.assignInviteRoom(uid)
                    }
                })
        addDisposable(d)
    }

    protected fun finishInvite(reportEarlyExit: Boolean = false) {

        LogHelper.logWarning("BaseInviteFragment", "finish invitedFrom = ${getInvitedFrom()},multiLiveRoomSid = $multiLiveRoomSid")

        // Multi-live invites finish this activity, then enter the multi-live room using the same
        // activity reference.
        if (isMultiLiveRoomInvite()) {
            activity?.finish()
            ServiceAxis.getService(IMultiLiveService::class.java)?.also {
                val a = activity
                if (a != null) {
                    it.enterMultiLiveRoom(a, multiLiveRoomSid)
                }
            }
        } else {
            // leaving late enough hands the invited uid back so a recommended anchor can be shown
            if (reportEarlyExit && startTime != null && this is LiveRoomInviteFragment) {
                // For example, startTime 1000 and now 12000 give 11000, at least the 10000
                // default, so the activity returns result code 5822 with the uid and finishes.
                // That return skips stopRingtone.
                val now = SystemClock.uptimeMillis()
                val start = startTime!!
                if (now - start >= getRecommendAnchorShowDelay()) {
                    val activity = this.activity
                    if (activity != null) {
                        val intent = Intent().apply {
                            putExtra("key_recommend_anchor_uid", uid)
                        }
                        activity.setResult(5822, intent)
                        activity.finish()
                    }
                    return
                }
            }
            stopRingtone()
            activity?.finish()
        }
    }

    protected fun isMultiLiveRoomInvite(): Boolean {
        // Both conditions are needed: source 100 and a positive multi-live room sid.
        return getInvitedFrom() == 100 && this.multiLiveRoomSid > 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Carries InviteLiveErrorBean's type for Gson.fromJson in handleInviteError.
     */
    class InviteLiveErrorTypeToken : TypeToken<InviteLiveErrorBean>()
}
