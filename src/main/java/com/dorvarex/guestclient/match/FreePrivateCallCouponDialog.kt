/*
 * Dialog fragment that shows a free private-call coupon's minutes and time. newInstance packs the
 * source, minutes and time into the arguments. When the view is created, initArguments reads them
 * and, by source, sets the confirm label, reports a show event and decides useCoupon. setupViews
 * then wires the close and confirm buttons and fills the texts. On dismiss, a
 * CancelFreeCouponDialogEvent is published unless useCoupon is set, and the dialog is removed from
 * the showing dispatcher.
 */
package com.dorvarex.guestclient.match

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.event.CancelFreeCouponDialogEvent
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.ResourceIds
import tv.athena.core.axis.ServiceAxis

class FreePrivateCallCouponDialog : BaseDialog() {

    private var isFrom: String? = null
    /**
     * Nullable because arguments?.getInt yields null when there are no arguments; Bundle.getInt
     * gives 0 for a missing key.
     */
    private var freeMinute: Int? = 0
    private var freeTime: String? = null

    // whether confirm publishes the goddess event
    private var useCoupon = false

    companion object {
        private const val KEY_IS_FROM = "is_from_key"
        private const val KEY_FREE_MAX_MINUTE = "free_minute"
        private const val KEY_FREE_TIME = "free_time"

        /**
         * Without these arguments isFrom is null, so no branch in initArguments matches and
         * useCoupon stays false.
         */
        fun newInstance(isFrom: String, minute: Int, time: String): FreePrivateCallCouponDialog {
            var fragment = FreePrivateCallCouponDialog()
            val bundle = Bundle()
            bundle.putString(KEY_IS_FROM, isFrom)
            bundle.putInt(KEY_FREE_MAX_MINUTE, minute)
            bundle.putString(KEY_FREE_TIME, time)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val createdDialog = super.onCreateDialog(savedInstanceState)
        // The window animation is set on the newly created dialog, before it is shown.
        createdDialog.window?.attributes?.windowAnimations = ResourceIds.style.DialogFragmentAnim
        return createdDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(ResourceIds.layout.dialog_free_private_call_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before setupViews, which formats freeMinute and freeTime into the texts.
        // Both need the view, since they call requireView.
        initArguments()
        setupViews()
    }

    private fun initArguments() {
        isFrom = arguments?.getString(KEY_IS_FROM)
        freeMinute = arguments?.getInt(KEY_FREE_MAX_MINUTE)
        freeTime = arguments?.getString(KEY_FREE_TIME)
        // Any other value, including null, keeps the layout's default label, reports nothing and
        // leaves useCoupon false.
        when (isFrom) {
            "from_goddess" -> {
                val confirm = requireView().findViewById<Button>(ResourceIds.id.free_call_coupon_sure)
                confirm.text = getString(ResourceIds.string.free_private_coupon_dialog_sure)
                val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
                eventReporter?.reportEvent("30334", "0002")
                // set useCoupon false use for after click confirm not goto any center page
                useCoupon = false
            }
            "from_match" -> {
                val confirm = requireView().findViewById<Button>(ResourceIds.id.free_call_coupon_sure)
                confirm.text = getString(ResourceIds.string.free_private_coupon_dialog_use)
                // set useCoupon true use for after click confirm publish the goddess event
                useCoupon = true
                val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
                eventReporter?.reportEvent("30331", "0002")
            }
        }
    }

    private fun setupViews() {
        // Reports the close and dismisses; onDismiss then decides whether the cancel event goes
        // out.
        requireView().findViewById<ImageView>(ResourceIds.id.free_coupon_dialog_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
                eventReporter?.reportEvent("30333", "0001")

                dismiss()
            }
        })

        requireView().findViewById<Button>(ResourceIds.id.free_call_coupon_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // useCoupon is read at click time, so it reflects the source chosen in
                // initArguments.
                if (useCoupon) {
                    RxBus.getDefault().publish(StringPayloadEvent("goddess"))

                    val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
                    eventReporter?.reportEvent("30332", "0001")
                } else {
                    // only confirm
                    val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
                    eventReporter?.reportEvent("30335", "0001")
                }
                dismiss()
            }
        })
        // The same freeMinute value fills both the data line and the tips text below.
        requireView().findViewById<TextView>(ResourceIds.id.free_call_coupon_data).text = getString(ResourceIds.string.free_private_coupon_dialog_data, freeMinute)
        requireView().findViewById<TextView>(ResourceIds.id.free_call_coupon_time).text = getString(ResourceIds.string.free_private_coupon_dialog_time, freeTime)
        requireView().findViewById<TextView>(ResourceIds.id.free_coupon_dialog_text).text = getString(ResourceIds.string.free_private_coupon_dialog_tips, freeMinute)
        // 显示过后，不用再显示弹窗
        MultiProcessSharedPref.getInstance().putBoolean("key_free_coupon_show", false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // For "from_match", no cancel event is sent on dismissal, even when the close button was
        // used. Other sources send it on every dismissal.
        if (!useCoupon) {
            RxBus.getDefault().publish(CancelFreeCouponDialogEvent())
        }
        LogHelper.logWarning("FreePrivateCallCouponDialog", "onDismiss")
        // With no attached activity this returns early, skipping both the dispatcher removal and
        // super.onDismiss.
        val activity = activity ?: return
        val dispatcher = ServiceAxis.getService(IDialogShowingDispatcher::class.java)
        // The name passed here is the same string that getDialogName returns.
        dispatcher?.removeDialogDelegate(activity, "FreePrivateCallCouponDialog")
        super.onDismiss(dialog)
    }

    override fun getDialogName(): String = "FreePrivateCallCouponDialog"
}
