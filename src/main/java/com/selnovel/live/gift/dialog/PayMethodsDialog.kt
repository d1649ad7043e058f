/*
 * Lets the user choose between two payment routes and passes the choice to an optional
 * IPayMethodCallback. Every way out, which is either option, the close icon or a touch outside,
 * goes through closeDialog, so the callback's close() runs before each dismiss. Analytics events
 * are sent when the views are set up and when either option is chosen.
 */
package com.selnovel.live.gift.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selnovel.live.gift.IPayMethodCallback
import com.selnovel.live.gift.R
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.statistic.IEventReporter
import tv.athena.core.axis.ServiceAxis

class PayMethodsDialog(context: Context, private val callback: IPayMethodCallback?) :
    BaseDialog(context, R.style.DialogStyleWithDim) {

    fun getCallback(): IPayMethodCallback? {
        return callback
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pay_methods
    }

    override fun initViews() {
        // The event is reported before the callback here, while the other-pay handler reports only
        // after the dialog has closed.
        findViewById<View>(R.id.v_gp_pay).setOnClickListener {
            ServiceAxis.instance.getService(IEventReporter::class.java)
                ?.reportEvent(eventId = "10313", label = "0001")
            getCallback()?.gpPay()
            closeDialog()
        }

        findViewById<View>(R.id.v_other_pay).setOnClickListener {
            getCallback()?.otherPay()
            closeDialog()
            ServiceAxis.instance.getService(IEventReporter::class.java)
                ?.reportEvent(eventId = "10316", label = "0001")
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            closeDialog()
        }

        setTouchOutsideListener(object : ITouchOutsideListener {
            override fun touchOutsideCancel() {
                closeDialog()
            }
        })

        // Reported once per initViews, as the dialog's display event.
        ServiceAxis.instance.getService(IEventReporter::class.java)
            ?.reportEvent(eventId = "10312", label = "0002")
    }

    /**
     * The callback hears about the close first, so it is notified even when the choice itself was
     * a no-op on a null callback.
     */
    private fun closeDialog() {
        callback?.close()
        dismiss()
    }
}
