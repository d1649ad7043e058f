/*
 * Shows a 300dp-wide, centred dialog that cannot be closed by touching outside. Its title carries
 * the current match type's name, and its close, female and goddess buttons each report an event,
 * dismiss the dialog and notify the callback. On view creation it requests the random-match AB
 * info; a remote result's nextDayZero starts a per-second countdown on the main thread that fills
 * count_down and dismisses the dialog when it runs out. The countdown's Disposable is disposed
 * both on dismiss and when the view is destroyed.
 */
package com.dorvarex.guestclient.match

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.utils.MatchUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.collections.mapOf
import tv.athena.core.axis.ServiceAxis
import java.util.concurrent.TimeUnit

class OutOfFreeMatchesDialog : BaseDialog() {

    private var countDownDisposable: Disposable? = null

    companion object Factory {
        fun createInstance(): OutOfFreeMatchesDialog {
            val dialog = OutOfFreeMatchesDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }

    /**
     * This listener is optional; with none set, the buttons still report their event and dismiss
     * the dialog.
     */
    var callback: OutOfFreeMatchesDialogCallback? = null

    override fun getLogTag(): String {
        return "GroupChatInviteDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(DisplayUtils.dpToPx(300f), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(ResourceIds.LayoutRes.layout_out_of_free_match, container, false)
    }

    /**
     * Cached values go only to the default handler. Only a remote value starts the countdown, and
     * only while the view still exists, since the response may arrive after the view is destroyed.
     */
    private fun fetchRandomMatchAb() {
        ServiceAxis.getService(IABTestService::class.java)?.getRandomMatchAbInfo(object : OnValueListener<RandomMatchAbDetailVO> {
            override fun onCache(v: RandomMatchAbDetailVO?) {
                handleCache(v)
            }

            override fun onRemote(v: RandomMatchAbDetailVO?) {
                handleRemote(v)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            private fun handleCache(v: RandomMatchAbDetailVO?) {
                super.onCache(v)
            }

            private fun handleRemote(v: RandomMatchAbDetailVO?) {
                super.onRemote(v)
                if (view == null) return
                v?.let {
                    startCountDown(it.nextDayZero)
                }
            }
        })
    }

    private fun startCountDown(endLine: Long) {
        // Remaining seconds, truncated: a deadline 90,500 ms ahead gives 90. If the deadline has
        // already passed, the first tick runs at once and disposes and dismisses.
        var time = (endLine - System.currentTimeMillis()) / 1000
        countDownDisposable = AndroidSchedulers.mainThread().schedulePeriodicallyDirect({
            if (time <= 0) {
                countDownDisposable?.dispose()
                dismiss()
                return@schedulePeriodicallyDirect
            }
            if (isDialogShowing()) {
                val countDown = view?.findViewById<TextView>(ResourceIds.IdRes2.count_down)
                if (countDown != null) {
                    countDown.text = DateUtil.formatCountDown(time)
                    // The pre-decrement inside the log string is what advances time, so the
                    // countdown moves only on ticks where the dialog is showing and count_down
                    // exists. With time 3, the text shows 3 and the log shows 2.
                    FrameworkLog.logError(getLogTag(), "schedulePeriodicallyDirect time " + --time)
                }
            }
        },
                0L, 1, TimeUnit.SECONDS)
    }

    private fun updateTitle() {
        // Needs an attached context. A null match type puts a null name into the title and reports
        // male; only id 1 reports female.
        val matchType = MatchUtils.getCurrentMatchType(context
                ?: throw NullPointerException())
        requireView().findViewById<TextView>(ResourceIds.IdRes2.title).text = getString(ResourceIds.StringRes2.out_of_free_matches, matchType?.name)

        // 10616
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10616", "0002", mapOf(
                "gender" to if (matchType != null && matchType.id == 1) "female" else "male"))
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(ResourceIds.IdRes2.close).setOnClickListener {
            // 10619
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10619", "0001")
            // Close notifies the callback before dismissing, while the other two buttons dismiss
            // first.
            callback?.onClose()
            dismiss()
        }
        requireView().findViewById<ConstraintLayout>(ResourceIds.IdRes2.femaleView).setOnClickListener {
            // 10617
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10617", "0001")
            dismiss()
            callback?.onFemaleClick()
        }
        requireView().findViewById<ConstraintLayout>(ResourceIds.IdRes2.goddessView).setOnClickListener {
            // 10618
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10618", "0001")
            dismiss()
            callback?.onGoddnessClick() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownDisposable?.dispose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Disposing here and again in onDestroyView stops the periodic task whichever way the
        // dialog ends; a second dispose has no effect.
        countDownDisposable?.dispose()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The AB request is sent before the title is set and the buttons are wired; the countdown
        // starts only once a remote value arrives.
        fetchRandomMatchAb()
        updateTitle()
        bindClickListeners()
    }

    /**
     * Implemented by the host; each method runs after its button's event has been reported.
     */
    interface OutOfFreeMatchesDialogCallback {
        fun onClose()
        fun onFemaleClick()
        fun onGoddnessClick()
    }

}
