/*
 * Runs the host's pre-match screen, which holds a beauty-camera settings panel, an online status
 * toggle, a boost-reward countdown and a looping pre-match animation that is swapped for an
 * in-matching overlay. An owning screen drives it through the public setters and notify methods,
 * most of which reach views through requireView and so need the view to exist. onViewCreated wires
 * everything once. Two RxBus streams push reward dialogs and server-forced status changes onto the
 * main thread. A boolean preference keyed by today's date sets the countdown's state when the view
 * is rebuilt.
 */
package com.dorvarex.callme.hostmatch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.Throttler
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.record.bean.AnchorVideoRecordEvent
import com.dorvarex.callme.hostmatch.record.ui.BoostRewardLayout
import com.dorvarex.callme.hostmatch.view.OnLineToggleStatusView
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.zalsaza.api.videorecord.NewVideoRecord

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.JsonParser
import tv.athena.util.pref.PrefStore

class MatchPreFragment : BaseFragment() {


    /**
     * Starts false, so a first setMatchingState(false) changes nothing and does not start the
     * animation.
     */
    private var isMatching = false
    /**
     * Read at click time, so it can be assigned before or after the view exists.
     */
    var clickCallback: (() -> Unit)? = null
    /**
     * Passed to the reward layout only once, in onViewCreated, so it must be set before then; a
     * later assignment is not forwarded.
     */
    var rewardClickListener: BoostRewardLayout.OnRewardClickListener? = null
    /**
     * Passed to the beauty service each time the beauty fragment is shown; it may still be null
     * when the view is first created.
     */
    var newVideoRecord: NewVideoRecord? = null
    //用于标记是否需要在onViewCreated后刷新状态
    var pendingStatusRefresh = false

    companion object {
        val TAG = MatchPreFragment::class.java.simpleName
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        /**
         * Recomputed on every read as an eight-digit year-month-day string, so the preference key
         * changes each day.
         */
        val todayDate: String
            get() = dateFormat.format(Date())
        /**
         * Returns null when PrefStore has no instance; otherwise returns false for any day with
         * nothing saved, so a flag saved on one day reads false on the next.
         */
        fun loadBoostRewardPref(): Boolean? {
            return PrefStore.instance()?.getBoolean(todayDate, false)
        }
        fun saveBoostRewardPref() {
            PrefStore.instance()?.putBoolean(todayDate, true)
        }

        @JvmStatic
        fun newInstance(): MatchPreFragment {
            return MatchPreFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.host_match_pre_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogHelper.logWarning(TAG, "onViewCreated")
        initView()
        bindListeners()
        bindRewardClickListener()
        restoreRewardState()
    }


    /**
     * Stores the record first so that the beauty fragment shown right after receives it.
     */
    fun updateVideoRecord(record: NewVideoRecord) {
        newVideoRecord = record
        showBeautyFragment()
    }

    private fun initView() {
        LogHelper.logWarning(TAG, "initView newVideoRecord = $newVideoRecord")
        showBeautyFragment()
    }

    /**
     * Does nothing while the fragment is detached from an activity; otherwise the beauty service
     * puts its fragment into the record_beauty_setting_layout container through
     * childFragmentManager.
     */
    private fun showBeautyFragment() {
        //美颜sdk
        activity?.run {
            val beautyApi = ServiceAxis.findService(IVideoBeautyService::class.java)
            beautyApi?.showRecordBeautyFragment(this, childFragmentManager, R.id.record_beauty_setting_layout, newVideoRecord)
        }
    }

    /**
     * Throws if the view does not exist yet; callers in that state can set pendingStatusRefresh so
     * that restoreRewardState runs this after creation.
     */
    fun refreshAnchorStatus() {
        requireView().findViewById<OnLineToggleStatusView>(R.id.online_toggle_view).getCurrentAnchorStatus()
    }

    /**
     * Acts only when the state changes. True pauses and hides the animation and shows the shadow,
     * map and entry text. False reverses each of these and sets the hint text to match.
     */
    fun setMatchingState(matching: Boolean) {
        if (isMatching != matching) {
            isMatching = matching
            val hintTxt = if (matching) {
                stopPreMatchAnimation()
                requireView().findViewById<View>(R.id.shadow_bg_view).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.topglobalMapBg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.click_into_match_page_text).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).visibility = View.GONE
                getString(R.string.host_match_is_in_matching_text)
            } else {
                startPreMatchAnimation()
                requireView().findViewById<View>(R.id.shadow_bg_view).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.topglobalMapBg).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.click_into_match_page_text).visibility = View.GONE
                requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).visibility = View.VISIBLE
                getString(R.string.host_match_click)
            }
            requireView().findViewById<TextView>(R.id.click_match_tip).text = hintTxt
        }
    }

    private fun bindListeners() {
        // A tap anywhere on the root view that no child consumes goes to clickCallback.
        view?.setOnClickListener {
            clickCallback?.invoke()
        }
        requireView().findViewById<ImageView>(R.id.iv_host_call_history).setOnClickListener {
            // Drops rapid repeat taps before any screen is launched or any event is reported.
            if (Throttler.isThrottled()) {
                return@setOnClickListener
            }
            context?.let {
                ServiceAxis.findService(IGuestClientService::class.java)?.launchCallRecordList(it)
            }
            ServiceAxis.findService(IEventReporter::class.java)?.reportEvent("20107", "0001", hashMapOf())
        }

        val subscribe = RxBus.getDefault().observe(AnchorVideoRecordEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Uses the nullable view, so an event that arrives after the view is gone is ignored.
            view?.findViewById<BoostRewardLayout>(R.id.boost_reward_layout)?.showRewardDialog()
        }
        addDisposable(subscribe)


        val unicastSubscribe = RxBus.getDefault().observe(ServiceUnicastEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LogHelper.logWarning(TAG, "ServiceUnicastEvent event function:${it.funcName}")
                // Reacts only to this service and function pair; any other unicast event is just
                // logged.
                if (it.serviceName == "svc_callme_cast" &&
                    it.funcName == "systemAutoStopWaitForAnchor") {
                    // The message is a protobuf BroadcastMessage whose content field holds AnchorStatus
                    // JSON. Any failure while parsing or finding the view drops the event.
                    try {
                        val byteArray = it.data
                        val data = Broadcast.BroadcastMessage.parseFrom(byteArray).content
                        val contentBean = JsonParser.fromJson(data, AnchorStatus::class.java)
                        requireView().findViewById<OnLineToggleStatusView>(R.id.online_toggle_view)?.syncOpStatus(
                                contentBean, true)
                    }catch (e: Exception){
                    }

                }
            }
        addDisposable(unicastSubscribe)
    }

    override fun onPause() {
        super.onPause()
        LogHelper.logWarning(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogHelper.logWarning(TAG, "onResume")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogHelper.logWarning(TAG, "onDestroyView")
        // Runs after super.onDestroyView and pauses unconditionally, whatever the animation's
        // current state.
        forceStopAnimation()
    }

    fun notifyUserInvisible() {
        // Calls the base visibility hooks first, then stops the animation so it does not run while
        // hidden.
        super.onInvisible()
        LogHelper.logWarning(TAG, "onUserInvisible")
        stopPreMatchAnimation()
    }

    fun notifyUserVisible() {
        super.onVisible()
        LogHelper.logWarning(TAG, "onUserVisible")
        startPreMatchAnimation()
    }

    private fun startPreMatchAnimation() {
        // Checks first so that a running animation is not restarted from another call.
        if (!requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).isAnimating()) {
            requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).playAnimation()
        }
    }

    private fun stopPreMatchAnimation() {
        // Pauses rather than cancels, so startPreMatchAnimation resumes from the same frame.
        if (requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).isAnimating()) {
            requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).pauseAnimation()
        }
    }

    /**
     *  强制停止动画
     */
    private fun forceStopAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.host_pre_match).pauseAnimation()
    }

    /**
     * Runs last in onViewCreated, after the listeners are bound. It applies today's stored flag to
     * the countdown, then carries out any status refresh that was asked for before the view
     * existed, and clears the request.
     */
    private fun restoreRewardState() {
        requireView().findViewById<BoostRewardLayout>(R.id.boost_reward_layout)?.let { rewardLayout ->
            val shouldShow = loadBoostRewardPref()
            rewardLayout.setCountdownActive(shouldShow!!)
        }

        if (pendingStatusRefresh) {
            refreshAnchorStatus()
            pendingStatusRefresh = false
        }
    }

    private fun bindRewardClickListener() {
        requireView().findViewById<BoostRewardLayout>(R.id.boost_reward_layout).setOnRewardClickListener(rewardClickListener)
    }

    /**
     * Unlike the other setters this uses the nullable view, so a call made without a view does
     * nothing.
     */
    fun setBoostRewardEnabled(enabled: Boolean) {
        view?.findViewById<BoostRewardLayout>(R.id.boost_reward_layout)?.setCountdownActive(enabled)
    }
}
