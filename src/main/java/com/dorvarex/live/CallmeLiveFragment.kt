/*
 * Hosts one live video room screen: it stacks the video, the button layer and a single panel slot
 * (invite, match, match-succeeded or accept-link-mic) as child fragments, and moves between them
 * as results arrive. Control comes in from activity-scoped view models (LiveViewModel,
 * MatchViewModel, MatchShareDataViewModel), from callbacks that other components invoke, from
 * RxBus events and from @MessageBinding handlers, and most of it goes back out through
 * LiveViewModel calls. Shared state is kept in a few fields: the pending blocked-check timer, the
 * matched uid and match info, and two face flags that work with a short countdown started on a
 * match. Leaving the room always goes through guestLiveRoom, which decides between matching again,
 * the skip dialog, the assessment screen or finishing the activity.
 */
package com.dorvarex.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.event.OutOfFreeMatchEvent
import com.dorvarex.callme.commonresource.event.PayMatchCoinsNotEnoughEvent
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.CountDownTask
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.BlurMessage
import com.dorvarex.callme.videobeauty.FaceMessage
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.IInviteLiveRoomCallback
import com.dorvarex.guestclient.ILiveRoomStatusCallback
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.dialog.AssessMatchMakerFragment
import com.dorvarex.live.dialog.ILiveEndListener
import com.dorvarex.live.dialog.LiveEndDialog
import com.dorvarex.live.dialog.LiveRoomAccepInvitedDialog
import com.dorvarex.live.dialog.SkipToNextDialog
import com.dorvarex.live.video.AboveVideoButtonsFragment
import com.dorvarex.live.video.AcceptLinkMicFragment
import com.dorvarex.live.video.LiveRoomMatchSucceedFragment
import com.dorvarex.live.video.VideoFragment
import com.dorvarex.live.video.VipTipFragment
import com.dorvarex.live.viewmodel.MatchViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.wath.LiveStatus
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.ToastUtils

class CallmeLiveFragment : BaseFragment(), CountDownTask.Callback, IInviteLiveRoomCallback, IAcceptLinkMicCallback, ILiveRoomExposed, IMatchSuccessCallback {
    /**
     * Lazily built with this fragment as callback, so countDownFinish runs when it ends;
     * startCountDown resets it with the same 3 and 1000 values before each start.
     */
    private val mCountDownTask: CountDownTask by lazy {
        CountDownTask(3, 1000).setCallback(this)

    }

    /**
     * Set by subscribeCallStateEvent and disposed in onDestroy.
     */
    private var callStateDisposable: Disposable? = null
    private var subscription: Disposable? = null
    private lateinit var mLiveViewModel: LiveViewModel
    private lateinit var matchShareDataViewModel: MatchShareDataViewModel
    private var acceptInvitedDialog: LiveRoomAccepInvitedDialog? = null
    /**
     * One slot shared by the blocked-match check and the match flow: startBlockedCheckTimer
     * replaces it, while a match result, dismissMatchSucceedFragment and onDestroy dispose it so a
     * pending BlockedMatchChecker never runs.
     */
    private var timeoutDisposable: Disposable? = null
    private lateinit var mMatchModel: MatchViewModel
    /**
     * Becomes true once a host-face report is sent, from either onHostFaceFrameDataEvent or
     * countDownFinish, and is never set back, so the face handler acts at most once per fragment
     * instance.
     */
    private var hostFaceReported = false
    /**
     * Set only by the face handler; countDownFinish checks it so the timed report is skipped when
     * a real face frame was already handled.
     */
    private var hostFaceHandled = false
    /**
     * Uid of the last match, written by handleMatchSucceed; countDownFinish does nothing while it
     * is null.
     */
    private var matchedUid: Long? = null
    /**
     * toString of the last match payload, assigned after handleMatchSucceed has run; passed on to
     * matchFaceReport.
     */
    private var matchInfo: String? = null

    /**
     * Runs 12 s after a match succeeds (see startBlockedCheckTimer); if the match-succeeded panel
     * is still added by then, the match is treated as blocked and a new match is started through
     * LiveViewModel.
     */
    private inner class BlockedMatchChecker : Runnable {
        override fun run() {
            if (isFragmentActive() && isMatchSucceedShowing()) {
                FrameworkLog.LogHelper.instance.logWithoutThrowable(TAGGER, " checkMatchSuccessFragmentBlocked succeed, you are blocked, start to match again.")
                mLiveViewModel.startMatch {
                    mMatchModel.startMatch()
                }
                // The time reported is 100 s ahead of now, e.g. 1 000 000 ms becomes 1 100 000 ms.
                mLiveViewModel.reportMatchSucceedToVideo(mLiveViewModel.inviteId,System.currentTimeMillis()+100 * 1000)
            }
        }
    }

    companion object {
        private const val TAGGER = "CallmeLiveFragment"

        @JvmStatic
        fun newInstance() = CallmeLiveFragment()
    }


    /**
     * All three view models come from the activity, so their state and events are shared with
     * sibling fragments and outlive a recreated fragment; the observers use this fragment as
     * lifecycle owner.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLiveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java).apply {
            resetAndRebind()
            liveEndEvent.observe(this@CallmeLiveFragment, Observer {
                FrameworkLog.LogHelper.instance.logWithoutThrowable(TAGGER, "  Private chat has been opened.  ")
                showAboveVideoButtons()
                ToastUtils.ToastUtil.show(getString(AppResourceIds.StringRes2.private_chat_open_toast))
                acceptInvitedDialog?.dismiss()
            })

            // A positive sid closes this room and opens a new one with that sid as the invite uid;
            // zero or a negative value only finishes the activity.
            sidEvent.observe(this@CallmeLiveFragment, Observer<Long> { sid ->
                if (sid > 0L) {
                    (activity as? LiveActivity)?.finishLiveRoom(true)
                    LiveRoomStarter.startLiveRoom(
                            requireActivity(),
                            LiveInviteInfo(inviteUid = sid))
                } else {
                    activity?.finish()
                }
            })

            // Only reaches the invite panel when it is added and implements
            // ILiveRoomStatusCallback; otherwise the event is dropped.
            inviteEvent.observe(this@CallmeLiveFragment, Observer<LpfLiveinterconnect.InviteLiveInterconnectResp> {
                val inviteCallback = findInviteCallback()
                inviteCallback?.onInviteOnMicSuccessCallback()
            })

            // Failed bind or take-mic attempts arrive as (type, code, desc) triples; see
            // BindFailObserver.
            errorEvent.observe(this@CallmeLiveFragment, BindFailObserver())
        }

        matchShareDataViewModel = ViewModelProviders.of(requireActivity()).get(MatchShareDataViewModel::class.java)
        mMatchModel = ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java).apply {
            // Any match result cancels the pending blocked check; a result carrying a bean shows
            // the match panel and removes the button layer.
            matchResult.observe(this@CallmeLiveFragment, Observer { b: MatchViewModel.MatchResult ->
                FrameworkLog.LogHelper.instance.logWarning(TAGGER, " matchResultLiveData src = ${b.matchSource}  matchBean = ${b.matchInfoBean}")
                // Source 19 is the value guestLiveRoom passes when it restarts matching; every
                // other source marks the match as started here.
                if (b.matchSource != 19) {
                    mLiveViewModel.isMatchStarted = true
                }
                timeoutDisposable?.dispose()
                // Code 100 finishes the activity, publishes PayMatchCoinsNotEnoughEvent and shows
                // a toast, then returns before the bean is looked at.
                if (b.code == 100) {//余额不足
                    mLiveViewModel.isMatchStarted = true
                    activity?.finish()
                    RxBus.getDefault().publish(PayMatchCoinsNotEnoughEvent())
                    ToastUtils.ToastUtil.show(getString(AppResourceIds.StringRes2.live_room_match_coin_not_enough_toast))
                    return@Observer
                }
                val matchBean = b.matchInfoBean
                // With no bean, only sources 18, 19, 20 and 21 finish the activity; any other
                // source leaves the screen as it is.
                if (matchBean != null) {
                    showMatchFragment(matchBean)
                    hideVideoButtons()
                } else if (b.matchSource == 19 || b.matchSource == 20 ||
                        b.matchSource == 18 || b.matchSource == 21) {
                    activity?.finish()
                }
            })


            // The free-match dialog event only closes the activity.
            freeMatchDialogEvent.observe(this@CallmeLiveFragment, Observer<Void> {
                activity?.finish()
            })
        }


    }

    /**
     * Returns the invite panel only when it is added and implements ILiveRoomStatusCallback,
     * otherwise null.
     */
    private fun findInviteCallback(): ILiveRoomStatusCallback? {
        val fragment = childFragmentManager.findFragmentByTag("invite_fragment_tag")
        if (fragment?.isAdded == true && fragment is ILiveRoomStatusCallback) {
            return fragment
        } else {
            return null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FrameworkLog.LogHelper.instance.logInfo(TAGGER, "onCreateView $this")
        // The event is reported each time the view is created, before the layout is inflated.
        ServiceAxis.getBean(IEventReporter::class.java)?.reportEvent("30002",
            "0003", null)
        return inflater.inflate(AppResourceIds.LayoutRes2.fragment_callme_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FrameworkLog.LogHelper.instance.logInfo(TAGGER, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        activity?.onBackPressedDispatcher?.apply {
            // Bound to this fragment's lifecycle; if handleBackPressed returns false the activity
            // finishes, otherwise the press is consumed.
            addCallback(this@CallmeLiveFragment, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val handled = handleBackPressed()
                    if (!handled) {
                        activity?.finish()

                    }
                }
            })
        }
    }

    /**
     * Picks the first panel from LiveViewModel state: a stored match bean shows the match panel; a
     * positive invite id shows the invite, accept-link-mic or match-succeeded panel; a zero id
     * outside match mode with no accept info shows a network-error toast and finishes before any
     * video is set up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        FrameworkLog.LogHelper.instance.logInfo(TAGGER, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        val inviteId = mLiveViewModel.inviteId
        val matchBean: MatchInfoBean? = mLiveViewModel.matchInfo
        if (matchBean != null) {
            showMatchFragment(matchBean)
        } else if (inviteId > 0L) {
            if (!mLiveViewModel.isMatchMode()) {
                if (!mLiveViewModel.isLiveEnded()) {
                    if (mLiveViewModel.acceptMicInfo == null) {
                        val roomType = mLiveViewModel.roomType
                        showInviteFragment(inviteId, roomType,mLiveViewModel.multiRoomSid)
                    } else {
                        if (!mLiveViewModel.isMatchFlag) {
                            val anchorInviteId = mLiveViewModel.acceptMicInfo?.inviteId?:""
                            showAcceptLinkMicFragment(inviteId, anchorInviteId)
                        }
                    }
                } else {
                    // Both an ended live and match mode show the match-succeeded panel and arm the
                    // 12 s blocked check.
                    showMatchSucceedFragment(inviteId)
                    startBlockedCheckTimer()
                }
            } else {
                showMatchSucceedFragment(inviteId)
                startBlockedCheckTimer()
            }
            // Armed for every positive invite id, whichever panel was chosen.
            scheduleMatchTimeout(inviteId)
        } else {
            // A negative invite id, or match mode, falls through to the video setup below.
            if (mLiveViewModel.acceptMicInfo == null && inviteId == 0L) {
                if (!mLiveViewModel.isMatchMode()) {
                    ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.commonresource_network_error_try_later)
                    activity?.finish()
                    return
                }
            }

        }
        onLayoutReady()
        // Video is added after the panel, so showMatchFragment's posted hide is what hides it in
        // match state.
        showVideoFragment()

        // In match mode the button layer appears only with accept info; otherwise
        // handleMatchSucceed adds it later.
        if (mLiveViewModel.isMatchMode()) {
            if (mLiveViewModel.acceptMicInfo != null) {
                showAboveVideoButtons()
            }
        } else {
            showAboveVideoButtons()
        }
        setupSubscriptions()
    }

    /**
     * After 8000 ms the panels are dropped only if the fragment is still active and the guest user
     * shown is the invited uid; a null user has a null uid, which never equals inviteId, so
     * nothing is removed.
     */
    private fun scheduleMatchTimeout(inviteId: Long) {
        val delay: Long = 8000
        // Drop the invite and match panels if the same user is still shown after the delay
        val disposable = AndroidSchedulers.mainThread().scheduleDirect({
            val userInfo = mLiveViewModel.guestUserInfoLive.value
            if (isFragmentActive() && userInfo?.uid == inviteId) {
                dismissInviteFragment()
                dismissMatchSucceedFragment()
            }
        }, delay, TimeUnit.MILLISECONDS)
        addDisposable(disposable)
    }

    private fun onLayoutReady(){

    }


    private fun setupSubscriptions() {
        subscribeCallStateEvent()
    }

    /**
     * Every CallStateEvent, whatever its content, closes the accept-invite dialog on the main
     * thread.
     */
    private fun subscribeCallStateEvent() {
        callStateDisposable = RxBus.getDefault()
                .observe<CallStateEvent>(CallStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    acceptInvitedDialog?.dismiss()
                })
    }


    private fun showInviteDialog(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        // Outside match mode the invite message is ignored and no dialog is kept.
        if (!mLiveViewModel.isMatchMode()) return
        activity?.supportFragmentManager?.let {
            acceptInvitedDialog = LiveRoomAccepInvitedDialog.Factory.show(it, unicast)
        }
    }

    /**
     * Uses the application context because onDestroyView calls it a second after the view is gone;
     * the invite is passed on as its serialized protobuf bytes plus sid and uid.
     */
    private fun startLiveRoomFromInvite(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        if (unicast == null) return
        val bs = (MessageNano.toByteArray(unicast))
        val inviteSid = unicast.inviteUserInfo.sid
        // The uid falls back to 0 when the invite carries no user.
        val inviteUid = unicast.inviteUserInfo?.user?.uid ?: 0L
        LiveRoomStarter.startLiveRoom(BasicConfig.instance.requireAppContext(), LiveInviteInfo(inviteSid, inviteUid, bs))
    }


    private fun showVideoFragment() {
        try {
            val fm = childFragmentManager
            // An already added video fragment is only shown again; otherwise a new one replaces
            // the container content under the "VideoFragment" tag, which the visibility and
            // removal code looks up later.
            val fragment = fm.findFragmentByTag("VideoFragment")
            fragment?.let {
                if (it.isAdded) {
                    FrameworkLog.LogHelper.instance.logError(TAGGER, "showFragment : show()")
                    fm.beginTransaction().apply {
                        show(fragment)
                    }.commitAllowingStateLoss()
                    return
                }
            }
            val videoFragment = VideoFragment.createInstance()
            fm.beginTransaction().apply {
                replace(AppResourceIds.IdRes2.video_container, videoFragment, "VideoFragment")
            }.commitAllowingStateLoss()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the layer with a fresh instance each call and commits at once, so the
     * findFragmentById calls elsewhere see it right away.
     */
    private fun showAboveVideoButtons() {
        val it = AboveVideoButtonsFragment.newInstance()
        childFragmentManager.beginTransaction()
                .replace(AppResourceIds.IdRes2.video_buttons_container, it)
                .commitNowAllowingStateLoss()
    }

    /**
     * Removes the button layer synchronously only when one is added; showAboveVideoButtons brings
     * it back.
     */
    private fun hideVideoButtons() {
        val fragment = childFragmentManager.findFragmentById(AppResourceIds.IdRes2.video_buttons_container)
        if (fragment?.isAdded == true){
            childFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
        }
    }

    private fun showInviteFragment(inviteUid: Long, inviteFrom: Int,multiRoomSid: Long) {
        // The two factories take inviteUid and inviteFrom in opposite order, and only the type-two
        // factory gets liveTag; when the service or fragment is null nothing is added.
        val fragment: Fragment? = if (mLiveViewModel.isLiveTypeTwo) {
            ServiceAxis.getBean(IGuestClientService::class.java)?.createLoveLightenInviteFragment(inviteFrom, inviteUid, mLiveViewModel.liveTag, multiRoomSid)
        } else {
            ServiceAxis.getBean(IGuestClientService::class.java)?.createLiveRoomInviteFragment(inviteUid, inviteFrom, multiRoomSid)
        }
        if (fragment != null) {
            childFragmentManager.beginTransaction()
                    .add(AppResourceIds.IdRes2.invite_container, fragment, "invite_fragment_tag")
                    .commitNowAllowingStateLoss()
        }
    }


    /**
     * Public so the timeout, onVideoConnected and other components can drop the invite panel; the
     * follow-up runs only if a fragment was found and removed.
     */
    fun dismissInviteFragment() {
        val removed = removeFragmentByTag("invite_fragment_tag")
        if (removed) {
            clearInviteFragment()
        }
    }

    private fun clearInviteFragment() {
        onInviteDismissed()
    }

    private fun onInviteDismissed() {
    }

    private fun resetAboveVideoButtons() {
        (childFragmentManager.findFragmentById(AppResourceIds.IdRes2.video_buttons_container) as? AboveVideoButtonsFragment)?.dismissBillboardEdit()
    }

    /**
     * Stores the match time for this uid in matchTimes before showing the panel in the shared
     * invite container with the shared match data; uid 0 or below only logs.
     */
    private fun showMatchSucceedFragment(anchorUid: Long) {
        if (anchorUid > 0L) {
            /** 配对成功的时间 */
            mLiveViewModel.matchTimes[anchorUid] = System.currentTimeMillis()
            LiveRoomMatchSucceedFragment.show(
                anchorUid,
                childFragmentManager,
                AppResourceIds.IdRes2.invite_container,
                "match_success_fragment_tag",
                matchShareDataViewModel.shareData
            )
        } else {
            FrameworkLog.LogHelper.instance.logWithoutThrowable(TAGGER, " try show match succeed fragment, but uid is --> $anchorUid")
        }
    }

    fun dismissMatchSucceedFragment() {
        // Cancels the blocked check first, because that check keys off this panel being shown.
        timeoutDisposable?.dispose()
        val removed = removeFragmentByTag("match_success_fragment_tag")
        if (removed) {
            clearInviteFragment()
        }
    }

    /**
     * Requires the panel to be added, whereas isAcceptLinkMicShowing only needs the tag to be
     * found.
     */
    fun isMatchSucceedShowing(): Boolean {
        val frag = childFragmentManager.findFragmentByTag("match_success_fragment_tag")
        return frag?.isAdded == true
    }


    private fun showAcceptLinkMicFragment(anchorUid: Long,anchorInviteId: String) {
        if (anchorUid > 0L) {
            AcceptLinkMicFragment.show(anchorUid, anchorInviteId, childFragmentManager,
                    AppResourceIds.IdRes2.invite_container, "accept_link_mic_fragment_tag")
        } else {
            FrameworkLog.LogHelper.instance.logWithoutThrowable(TAGGER, " try show match succeed fragment, but uid is --> $anchorUid")
        }
    }

    fun isAcceptLinkMicShowing(): Boolean {
        val frag = childFragmentManager.findFragmentByTag("accept_link_mic_fragment_tag")
        return frag != null
    }


    /**
     * Returns true when a fragment with the tag existed; the synchronous commit means the next
     * lookup by that tag already misses it.
     */
    private fun removeFragmentByTag(tag: String): Boolean {
        var removed = false
        childFragmentManager.findFragmentByTag(tag)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
            removed = true
        }
        return removed
    }

    private fun isFragmentShowing(tag: String): Boolean {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        return fragment != null && fragment.isAdded
    }


    /**
     * In match mode, if the accept-invite dialog is still visible with invite data, that data is
     * captured now and the invited room is started 1000 ms later on the main thread; the countdown
     * is stopped before the view goes.
     */
    override fun onDestroyView() {
        if (mLiveViewModel.isMatchMode()) {
            if (acceptInvitedDialog?.isVisible == true) {
                if (acceptInvitedDialog?.inviteInfo != null) {
                    val inviteInfo = acceptInvitedDialog?.inviteInfo
                    AndroidSchedulers.mainThread().scheduleDirect({
                        startLiveRoomFromInvite(inviteInfo)
                    }, 1000, TimeUnit.MILLISECONDS)
                }
            }
        }
        stopCountDown()
        super.onDestroyView()
    }

    private fun onDestroyCleanup() {
    }

    /**
     * Disposes the three subscriptions held in fields; the invite timeout passed to addDisposable
     * is not among them.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
        callStateDisposable?.dispose()
        timeoutDisposable?.dispose()
        onDestroyCleanup()
    }


    /**
     * Forwarded to every direct child that implements the same callback.
     */
    override fun onStartLiveSidGet(sid: Long, liveBzType: Int, inviteUid: Long, inviteFrom: Int) {
        childFragmentManager.fragments.forEach { child ->
            if (child is IInviteLiveRoomCallback) {
                child.onStartLiveSidGet(sid, liveBzType, inviteUid, inviteFrom)
            }
        }

    }

    override fun unBindLiveInfoAndCancelInviteReq(sid: Long, uid: Long, cancelReason: String) {
        mLiveViewModel.cancelInvite(sid, uid, cancelReason)
    }

    override fun onAccpeted() {
        onInviteDismissed()
        childFragmentManager.fragments.forEach { child ->
            if (child is IAcceptLinkMicCallback) {
                child.onAccpeted()
            }
        }
    }

    override fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        showInviteDialog(info)
    }

    override fun isMatchFragmentShowing(): Boolean {
        return isFragmentShowing("match_fragment_tag")
    }

    /**
     * Ignored once the fragment is detached; otherwise local panels update first, then children
     * are told, and matchInfo is set last.
     */
    override fun onMatchSucceed(liveRoomBuilder: LiveInviteInfo) {
        if (activity == null || !isAdded) return

        handleMatchSucceed(liveRoomBuilder.inviteUid)

        childFragmentManager.fragments.forEach { child ->
            if (child is IMatchSuccessCallback) {
                child.onMatchSucceed(liveRoomBuilder)
            }
        }

        matchInfo = liveRoomBuilder.toString()
    }

    /**
     * Same order as onMatchSucceed, with the V2 payload's toString as matchInfo.
     */
    override fun onMatchSucceedV2(uid: Long, bzSid: String, mediaStreamId: String, mediaStreamUid: String, infoV2: Any) {
        handleMatchSucceed(uid)
        childFragmentManager.fragments.forEach { child ->
            if (child is IMatchSuccessCallback) {
                child.onMatchSucceedV2(uid, bzSid, mediaStreamId, mediaStreamUid, infoV2)
            }
        }
        matchInfo = infoV2.toString()
    }

    /**
     * Order matters: the succeed panel is added before the match panel is removed (which also
     * shows the video again), then the 12 s blocked check is armed and the button layer recreated.
     */
    private fun handleMatchSucceed(inviteUid: Long) {
        matchedUid = inviteUid
        showMatchSucceedFragment(inviteUid)
        hideMatchFragment()
        startBlockedCheckTimer()
        showAboveVideoButtons()

        // With isLoggingEnabled false, the blur is hidden and a countdown starts whose end may
        // send the face report in countDownFinish.
        if (!BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.getBean(IVideoBeautyService::class.java)?.hideBlur()
            startCountDown()
        }
    }

    private fun startBlockedCheckTimer() {
        // Disposing first keeps at most one pending check.
        timeoutDisposable?.dispose()
        timeoutDisposable = AndroidSchedulers.mainThread().scheduleDirect(BlockedMatchChecker(), 12000L, TimeUnit.MILLISECONDS)
    }

    @MessageBinding
    fun onFaceFrameDataEvent(event: BlurMessage) {
        // Acts only on blur frames while none of the four panels exists; with isLoggingEnabled
        // true it shows a no-face tip and reports an event, otherwise it just hides the blur.
        if (isAdded && event.blur
                && childFragmentManager.findFragmentByTag("invite_fragment_tag") == null
                && childFragmentManager.findFragmentByTag("match_success_fragment_tag") == null
                && childFragmentManager.findFragmentByTag("accept_link_mic_fragment_tag") == null
                && childFragmentManager.findFragmentByTag("match_fragment_tag") == null) {
            if (BasicConfig.instance.isLoggingEnabled()) {
                ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.no_face_tip)
                ServiceAxis.getBean(IEventReporter::class.java)?.reportEvent("10144","0003")
            } else {
                ServiceAxis.getBean(IVideoBeautyService::class.java)?.hideBlur()
            }
        }
    }

    @MessageBinding
    fun onHostFaceFrameDataEvent(event: FaceMessage) {
        if (isAdded
                && childFragmentManager.findFragmentByTag("invite_fragment_tag") == null
                && childFragmentManager.findFragmentByTag("match_success_fragment_tag") == null
                && childFragmentManager.findFragmentByTag("accept_link_mic_fragment_tag") == null
                && childFragmentManager.findFragmentByTag("match_fragment_tag") == null
                && event.face && !BasicConfig.instance.isLoggingEnabled() && !hostFaceReported) {
            hostFaceHandled = true
            hostFaceReported = true
            ServiceAxis.getBean(IVideoBeautyService::class.java)?.reportHostFaceEvent()
            stopCountDown()
        }

    }


    @MessageBinding
    fun registerPushUserTagUnicast(event: ServiceUnicastEvent) {
        if (!isFragmentActive()) return

        if (event.serverName == "svc_callme_cast") {
            // The broadcast content is parsed for every function name from this server, before the
            // name is checked.
            val content = Broadcast.BroadcastMessage.parseFrom(event.data).content
            if (event.funcName == "pushUserTag") {
                FrameworkLog.LogHelper.instance.logError(TAGGER, "ServiceUnicastEvent,pushUserTag,data:$content")
                val gson = Gson()
                val type = object : TypeToken<List<Map<String, Any>>>() {}.type
                // Gson returns JSON numbers as Double inside Map<String, Any>, which is why
                // tagType is tested as Double.
                val hashMap = gson.fromJson<List<Map<String, Any>>>(content, type)
                if (hashMap != null) {
                    for (map in hashMap) {
                        // Only the first entry with tagType 1 is handled, then the method returns;
                        // e.g. [{"tagType":2},{"tagType":1}] skips the first entry and acts on the
                        // second.
                        if (map["tagType"] is Double && (map["tagType"] as Double).toInt() == 1) {
                            val fragment = activity?.supportFragmentManager?.findFragmentByTag("VipTipFragment")
                            if (fragment == null) {
                                // With no tagToast key the tip fragment gets null; otherwise the
                                // value's toString.
                                val content = if (map.containsKey("tagToast")) {
                                    val tagContent = map["tagToast"]
                                    tagContent.toString()
                                } else null
                                val vipTipFragment = VipTipFragment.newInstance(content)
                                activity?.supportFragmentManager?.beginTransaction()
                                        ?.add(android.R.id.content, vipTipFragment, "VipTipFragment")?.commit()
                            }
                            return
                        }
                    }
                }
            }
            else if (event.funcName == "pushCancelUserTag") {
                // Removes the activity-level VipTipFragment, if present, for the first entry whose
                // tagType is 1.
                FrameworkLog.LogHelper.instance.logError(TAGGER, "ServiceUnicastEvent,pushCancelUserTag,data:$content")
                val gson = Gson()
                val type = object : TypeToken<List<Map<String, Any>>>() {}.type
                val hashMap = gson.fromJson<List<Map<String, Any>>>(content, type)
                if (hashMap != null) {
                    for (map in hashMap) {
                        if (map["tagType"] is Double && (map["tagType"] as Double).toInt() == 1) {
                            val fragment = activity?.supportFragmentManager?.findFragmentByTag("VipTipFragment")
                            if (fragment != null) {
                                activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)
                                        ?.commit()
                            }
                            return
                        }
                    }
                }

            }
        }
    }

    inner class BindFailObserver : Observer<Triple<Int, Int, String>> {

        /**
         * In match mode, matching restarts with source 21 unless type is not 0 and code is 1,
         * which finishes instead; outside match mode every type but 2 finishes. Type 2 is also
         * passed to the invite panel's fail callback.
         */
        override fun onChanged(input: Triple<Int, Int, String>) {

            input.run {
                val type = first
                val code = second
                val desc = third
                FrameworkLog.LogHelper.instance.logWithoutThrowable(TAGGER, "bindLiveAndTakeMicFail, type = $type  errorCode -> $code desc = $desc")

                if (mLiveViewModel.isMatchMode()) {
                    if (type == 0 || code != 1) {
                        mLiveViewModel.startMatch {
                            mMatchModel.startMatch(21)
                        }
                    } else {
                        activity?.finish()
                    }
                } else {
                    // Uses first, the same value as type.
                    if (first != 2) {
                        activity?.finish()
                    }
                }

                if (first == 2) {
                    val inviteCallback = findInviteCallback()
                    inviteCallback?.onInviteOnMicFailCallback(second, third)
                }
                val result = getDuoDuoCallErrorToast(type, code, desc)
                if (result.second) {
                    ToastUtils.ToastUtil.show(result.first)
                }

            }


        }

        /**
         * Decides whether the generic failure toast shows; the string id returned is always
         * video_chat_failed.
         */
        private fun getDuoDuoCallErrorToast(type: Int, code: Int, desc: String): Pair<Int, Boolean> {
            var blocked = false
            val showToast: Boolean =
                    if (type == 2 && code == 101 && desc.isNotEmpty()) {
                        try {
                            val jsonObject = JsonParser().parse(desc)
                            val reason = jsonObject.asJsonObject.get("code").asInt
                            when (reason) {
                                // For type 2, code 101, the desc JSON "code" field decides: 1, 6
                                // and 12 to 17 hide the toast, 11 hides it and marks the user
                                // blocked, any other value shows it. E.g. {"code":11} gives the
                                // block tip and finish; {"code":5} gives the failure toast.
                                1, 6 -> false
                                11 -> {
                                    blocked = true
                                    false
                                }
                                12 -> false
                                13 -> false
                                14 -> false
                                15 -> false
                                16 -> false
                                17 -> false
                                else -> true
                            }
                        } catch (e: Exception) {
                            // A desc that does not parse or has no integer "code" field shows the
                            // toast.
                            true
                        }
                    } else if (type == 2 && code == 6) {
                        false
                    } else {
                        true
                    }

            // The block tip and finish happen here, before the caller decides on the toast.
            if (blocked) {
                ToastUtils.ToastUtil.show(AppResourceIds.StringRes2.live_block_tips)
                activity?.finish()
            }

            return Pair(AppResourceIds.StringRes2.video_chat_failed, showToast)
        }
    }

    override fun countDownStart(tag: String?) {

    }

    /**
     * Sends the timed face report only when isLoggingEnabled is false, a matched uid and matchInfo
     * exist, and no face frame was handled; it then marks the report as sent.
     */
    override fun countDownFinish(tag: String?) {
        if (BasicConfig.instance.isLoggingEnabled()) {
            return
        }

        val calledUid = matchedUid ?: return

        if (hostFaceHandled) {
            return
        }

        val info = matchInfo ?: return

        mLiveViewModel.matchFaceReport(UserIdUtils.getUserId(), calledUid, info)

        hostFaceReported = true
        ServiceAxis.getBean(IVideoBeautyService::class.java)?.reportHostFaceEvent()
        return

    }

    override fun countDown(sec: Int, tag: String?) {

    }

    private fun stopCountDown() {
        mCountDownTask.stop()
    }

    /**
     * Reset to the same values each time so a new match starts a full countdown.
     */
    private fun startCountDown() {
        mCountDownTask.reset(3, 1000L).start()
    }


    /**
     * Returns true when the press is consumed; false only when the live has ended, which lets the
     * back callback finish the activity.
     */
    private fun handleBackPressed(): Boolean {
        val mask = requireView().findViewById<ConstraintLayout>(AppResourceIds.IdRes2.mask_video_close)
        // The mask is visible while the assessment screen from showAssessFragment shows, so back
        // does nothing then.
        if (mask.visibility == View.VISIBLE) {
            return true
        }

        if (mLiveViewModel.isLiveEnded()) {
            return false
        }

        // Type-two users get a confirm dialog whose ok reports an event, stops link mic and
        // finishes.
        if (mLiveViewModel.isTypeTwoUser) {
            LiveEndDialog(
                    requireContext(),
                    object : ILiveEndListener {
                        override fun ok() {
                            ServiceAxis.getBean(IEventReporter::class.java)?.reportEvent("20001",
                                    "0001", null)
                            stopAcceptLinkMic()
                            activity?.finish()
                        }

                        override fun cancel() {}
                    })
                    .setMessage(AppResourceIds.StringRes2.live_abort_live_user_msg)
                    .setCancelText(AppResourceIds.StringRes2.live_no)
                    .setGoAwayText(AppResourceIds.StringRes2.live_end)
                    .show()
        } else {
            LiveEndDialog(
                    requireContext(),
                    object : ILiveEndListener {
                        override fun ok() {
                            mLiveViewModel.isInMatch = true
                            val liveSdk = mLiveViewModel.liveSdk
                            val microPosition = liveSdk.getMicPositionByUid(mLiveViewModel.myUid)
                            // -1 means the user holds no mic: link mic stops and the activity
                            // finishes; holding one goes through guestLiveRoom and the free-match
                            // check instead.
                            if (microPosition != -1) {
                                guestLiveRoom()
                                sendOutOfFreeMatch()
                            } else {
                                stopAcceptLinkMic()
                                activity?.finish()
                            }
                        }

                        override fun cancel() {

                        }


                    })
                    .setMessage(AppResourceIds.StringRes2.live_abort_live_beauty_msg)
                    .setCancelText(AppResourceIds.StringRes2.live_cancel)
                    .setGoAwayText(AppResourceIds.StringRes2.live_go_away)
                    .show()
        }
        // Consumed even though the dialog may still be cancelled, so the activity stays open.
        return true
    }

    private fun sendOutOfFreeMatch() {
        if (mLiveViewModel.isMatchMode()) {
            ServiceAxis.getBean(IGuestClientService::class.java)?.run {
                // Returns without action when the context is gone; the event is published only
                // when the service reports the last match as free.
                this.isLastMatchFree(context ?: return) { isLastFreeMatch ->
                    if (isLastFreeMatch) {
                        RxBus.getDefault().publish(OutOfFreeMatchEvent())
                    }
                }
            }
        }
    }

    /**
     * The partner's first frame arrived: the connecting view goes, the button layer shows, and
     * the panels that wait for the call are dropped before the call's time starts counting.
     */
    fun hideWaitingView() {
        // Sets only this view to GONE; the button container is shown by showLiveViews and the
        // panels are dropped by onVideoConnected.
        view?.findViewById<View>(AppResourceIds.IdRes2.live_waiting_view)?.visibility = View.GONE
    }

    fun showLiveViews() {
        view?.findViewById<View>(AppResourceIds.IdRes2.video_buttons_container)?.visibility = View.VISIBLE
    }

    /**
     * Removes all three waiting panels (dismissMatchSucceedFragment also cancels the blocked
     * check) and then tells the button layer the call is connected.
     */
    fun onVideoConnected() {
        dismissInviteFragment()
        dismissMatchSucceedFragment()
        removeFragmentByTag("accept_link_mic_fragment_tag")
        (childFragmentManager.findFragmentById(AppResourceIds.IdRes2.video_buttons_container) as? AboveVideoButtonsFragment)?.onCallConnected()
    }

    /**
     * The partner's stream ended, so the call is over: stop counting and leave the room.
     */
    fun onRemoteStreamEnded() {
        (childFragmentManager.findFragmentById(AppResourceIds.IdRes2.video_buttons_container) as? AboveVideoButtonsFragment)?.onCallEnded()
        // The button layer is told first, then leaving follows the usual guestLiveRoom rules.
        guestLiveRoom()
    }

    /**
     * The room's live status ended on the server; a status error leaves at once.
     */
    fun handleLiveEnd(statusError: Boolean) {
        exitLiveRoom(statusError)
    }

    fun recheckExitLiveRoom() {
        guestLiveRoom()
    }

    /**
     * true always leaves; false leaves only while the stream status is not END, a missing status
     * included, and does nothing once it is END.
     */
    fun exitLiveRoom(isMatchAutoExitLiveRoom: Boolean) {
        if (isMatchAutoExitLiveRoom) {
            mLiveViewModel.isMatchStarted = false
            guestLiveRoom()
        } else {
            val liveStreamState = mLiveViewModel.streamInfoLive.value
            if (liveStreamState?.liveStatus != LiveStatus.END) {
                mLiveViewModel.isMatchStarted = false
                guestLiveRoom()
            }

        }
    }

    private fun guestLiveRoom() {
        FrameworkLog.LogHelper.instance.logWarning(TAGGER, "guestLiveRoom " +
                "isMatchMode = ${mLiveViewModel.isMatchMode()}, " +
                "isShowSkipToNextDialog = ${mLiveViewModel.isInviteEligible()}  " +
                "mLiveViewModel.isExitLiveRoomByMatch = ${mLiveViewModel.isExitLiveRoomByMatch()}, " +
                "shouldContinueToMatch = ${mLiveViewModel.isMatchEligible()}")
        // Branch A runs when isLoggingEnabled is false, or in match mode, or for a non-host guest,
        // or on exit by match; otherwise branch B shows the assessment screen.
        if (!BasicConfig.instance.isLoggingEnabled() || mLiveViewModel.isMatchMode() || !mLiveViewModel.isGuestHost || mLiveViewModel.isExitLiveRoomByMatch()) {

            if (mLiveViewModel.isInviteEligible()) {
                FrameworkLog.LogHelper.instance.logWarning(TAGGER, "guestLiveRoom SkipToNextDialog show")

                // While the match-succeeded panel shows, matching restarts with source 19 instead
                // of opening the skip dialog.
                if (!isMatchSucceedShowing()) {
                    SkipToNextDialog.newInstance().show(requireActivity())
                } else mLiveViewModel.startMatch {
                    mMatchModel.startMatch(19)
                }
            } else if (mLiveViewModel.isMatchEligible()) {
                FrameworkLog.LogHelper.instance.logWarning(TAGGER, "guestLiveRoom startMatch")
                mLiveViewModel.startMatch {
                    mMatchModel.startMatch(19)
                }
            } else if (!mLiveViewModel.isExitLiveRoomByMatch()) {
                // Releases and finishes only once: a repeat call, e.g. from recheckExitLiveRoom,
                // finds isReleased true and does nothing.
                FrameworkLog.LogHelper.instance.logWarning(TAGGER, "guestLiveRoom destroyLiveRoom and finish")
                if (!mLiveViewModel.isReleased()) {
                    mLiveViewModel.release()
                    finishActivity()
                }
            }

        } else {
            // Guarded by isReleased the same way, so the assessment and rating panels appear at
            // most once; uid 0 is passed when no guest user is known.
            val finished = mLiveViewModel.isReleased()
            FrameworkLog.LogHelper.instance.logWarning(TAGGER, "guestLiveRoom showAssessFragment,finished = $finished")
            if (!finished) {
                mLiveViewModel.release()
                showAssessFragment()
                val userInfo = mLiveViewModel.guestUserInfoLive.value
                val uid = userInfo?.uid ?: 0L
                ServiceAxis.getBean(IGuestClientService::class.java)?.apply {
                    checkShowEvaluateAnchorDialog(childFragmentManager, AppResourceIds.IdRes2.fl_rate_anchor, uid)
                }
            }
        }

        // Cleared on every path, including the ones that started a new match.
        mLiveViewModel.isMatchStarted = false
    }


    private fun finishActivity() {
        activity?.finish()
    }


    private fun stopAcceptLinkMic() {
        if (isAcceptLinkMicShowing()) {
            // Only an AcceptLinkMicFragment under the tag is told to stop; any other type is
            // skipped.
            val fragment = childFragmentManager.findFragmentByTag("accept_link_mic_fragment_tag") as? AcceptLinkMicFragment
            fragment?.stopLinkMic()
        }
    }

    private fun showAssessFragment() {
        // Showing the mask makes handleBackPressed consume back presses from now on.
        requireView().findViewById<ConstraintLayout>(AppResourceIds.IdRes2.mask_video_close).apply {
            visibility = View.VISIBLE
        }
        resetAboveVideoButtons()
        (childFragmentManager.findFragmentByTag("VideoFragment"))?.takeIf {
            it.isAdded
        }?.also {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
        }
        val userInfo = mLiveViewModel.userInfoLive.value
        val channelInfo = mLiveViewModel.commonViewModel
        // Falls back to tag 0 when there is no common view model; the activity finishes only from
        // the assessment callback.
        val matchTag: Long = channelInfo?.getMatchTag() ?: 0
        AssessMatchMakerFragment.show(
                childFragmentManager,
                AppResourceIds.IdRes2.fl_video_close,
                userInfo,
                matchTag
        ) {
            finishActivity()
        }
    }


    private fun showMatchFragment(matchBean: MatchInfoBean) {
        // Clears any earlier match panel and the match-succeeded panel (and its pending blocked
        // check) before adding the new one.
        hideMatchFragment()
        dismissMatchSucceedFragment()
        val matchFragment = ServiceAxis.getBean(IGuestClientService::class.java)
                ?.createLiveRoomMatchFragment(matchBean)
        if (null != matchFragment) {
            childFragmentManager.beginTransaction()
                    .add(AppResourceIds.IdRes2.invite_container, matchFragment, "match_fragment_tag")
                    .commitNowAllowingStateLoss()
        }
        /** 配对时候，隐藏视频流画面 */
        this.view?.post {
            // Run via view.post, so it happens after this call returns; in onActivityCreated the
            // video fragment is committed only after this method, and the post returns early when
            // no video fragment is found yet.
            if (isFragmentActive()) {
                var fragment: Fragment? = childFragmentManager.findFragmentByTag("VideoFragment") ?: return@post
                if (fragment is VideoFragment) {
                    fragment.view?.visibility = View.GONE
                }
            }
        }
    }

    fun hideMatchFragment() {
        removeFragmentByTag("match_fragment_tag")
        val v: Fragment? = childFragmentManager.findFragmentByTag("VideoFragment")
        // A null v is not a VideoFragment, so nothing happens when no video fragment exists.
        v.let {
            if (it is VideoFragment) {
                it.view?.visibility = View.VISIBLE
            }
        }
    }

}
