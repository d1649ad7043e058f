/*
 * Shows a dialog during matching that the user cannot cancel, with a ten-second countdown and two
 * choices. Confirm changes the room type through LiveViewModel; skip restarts matching through
 * LiveViewModel and MatchViewModel. If the countdown runs out, it asks the guest client service
 * whether the last match was free, publishes OutOfFreeMatchEvent if it was, and finishes the
 * hosting activity. onViewCreated wires the buttons, starts the timer and reports an event.
 * onDestroyView cancels the timer so no callback reaches a destroyed view.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.event.OutOfFreeMatchEvent
import com.dorvarex.callme.commonresource.widget.RippleTextView
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.viewmodel.MatchViewModel
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import kotlin.math.roundToInt

class SkipToNextDialog : BaseDialog() {
    /**
     * Null until startCountdown first runs.
     */
    private var countDownTimer: SkipCountdown?=null
    /**
     * 10 seconds becomes a 10,000 ms timer that ticks every 1,000 ms.
     */
    private val countdownSeconds = 10
    private var secondsLeft = 0
    private var liveViewModel: LiveViewModel? = null
    private var matchViewModel: MatchViewModel? = null
    /**
     * Skips showing when a fragment with this tag is already added to the activity's
     * FragmentManager, even if it is a different instance.
     */
    override fun show(activity: FragmentActivity){
        val fm = activity.supportFragmentManager
        if (!isFragmentShowing(fm, getDialogTag())){
            super.show(activity)
        }else{
            FrameworkLog.logDebug("SkipToNextDialog", " SkipToNextDialog is showing, don't call show again !!")
        }
    }


    override fun onResume() {
        super.onResume()
        KLog.info("SkipToNextDialog", "onResume")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_skin_next_dialog, container, false)
    }

    private fun initClickListeners(){
        // Both view models are scoped to the activity, so they hold the same state the hosting
        // activity and its other fragments use.
        liveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        matchViewModel = ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java)
        requireView().findViewById<RippleTextView>(R.id.confirm).apply {
            setOnClickListener {
                val services = Axis.getService(IEventReporter::class.java)
                services?.reportEvent("10132", "0001", null)
                liveViewModel?.changeRoomType(true)
                dismiss()
            }
        }
        requireView().findViewById<RippleTextView>(R.id.skip_bt).apply {
            setOnClickListener {
                FrameworkLog.logError("SkipToNextDialog", " clicked dialog skip btn, start match again ")
                // matchViewModel.startMatch is passed as a callback, so whether and when it runs
                // depends on LiveViewModel.startMatch.
                liveViewModel?.startMatch{
                    matchViewModel?.startMatch(18)
                }
                val services = Axis.getService(IEventReporter::class.java)
                services?.reportEvent("10131", "0001", null)
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches are ignored. Only the two buttons or the end of the
        // timer close the dialog.
        isCancelable = false
        initClickListeners()
        startCountdown()
        val services = Axis.getService(IEventReporter::class.java)
        services?.reportEvent("10130", "0002", null)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog)
    }



    private fun startCountdown(){
        // Cancels any earlier timer first, so two timers never tick on the same view.
        cancelCountdown()
        // With zero or negative seconds no timer starts, and the dialog stays open until a button
        // is tapped.
        if (countdownSeconds > 0){
            countDownTimer = SkipCountdown( (countdownSeconds * 1000).toLong(), 1000 )
            countDownTimer?.start()
        }
    }

    private fun cancelCountdown(){
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        // Cancelled before super so that pending ticks stop before the view is torn down.
        cancelCountdown()
        super.onDestroyView()
    }

    inner class SkipCountdown(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // The timer runs on its own, so it may finish after the fragment has been detached; in
            // that case nothing happens.
            if (isAdded){
                val serviceStorage=  Axis.getService(IGuestClientService::class.java)
                serviceStorage?.let {
                    // This return leaves onFinish entirely, so with no context the activity is
                    // neither finished nor is the dialog dismissed.
                    context?: return
                    // The answer arrives through a callback, possibly after finish and dismiss
                    // below have already run.
                    it.isLastMatchFree(context!!){ isFreeMatch ->
                        if (isFreeMatch){
                            RxBus.getDefault().publish(OutOfFreeMatchEvent())
                        }
                    }
                }
                // Runs even when the guest client service is unavailable.
                activity?.finish()
                dismiss()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (isAdded){
                // Rounds to the nearest second: 9,520 ms gives 10 and 8,480 ms gives 8. The first
                // tick comes at the start, so the label begins at 10.
                secondsLeft = ((millisUntilFinished * 1.0) / 1000).roundToInt()
                requireView().findViewById<TextView>(R.id.tv_time).apply {
                    text = secondsLeft.toString()
                }
            }
        }

    }

    override fun getDialogTag() = "SkipToNextDialog"


    companion object{
        fun newInstance(): SkipToNextDialog {
            return SkipToNextDialog()
        }

        /**
         * Returns true only when a fragment with the tag exists and is added. A fragment that is
         * found but not added counts as not showing.
         */
        fun isFragmentShowing(fragmentManager: FragmentManager, tag: String): Boolean {
            val fragment = fragmentManager.findFragmentByTag(tag)
            return fragment != null && fragment.isAdded
        }
    }
}
