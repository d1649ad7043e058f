/*
 * Tip for insufficient coins. Tapping the recharge view calls IRechargeListener.recharge, and the
 * back key calls onBack instead of closing the dialog. When initView runs, the dialog reports
 * event "10023"/"0002" through the IEventReporter service if one is registered.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import tv.athena.core.axis.ServiceAxis

class LackCoinTipDialog(context: Context, listener: IRechargeListener?) :
    BaseDialog(context, 0), DialogInterface.OnKeyListener {

    private var rechargeListener: IRechargeListener? = listener

    override fun getLayoutId(): Int {
        return R.layout.dialog_lack_coin_tip
    }

    override fun initView() {
        setOnKeyListener(this)

        // The tap does not dismiss the dialog. Closing it is left to the listener.
        findViewById<View>(R.id.v_gold_recharge).setOnClickListener {
            rechargeListener?.recharge()
        }

        // Only outside touches are blocked. The back key is handled by onKey.
        setCanceledOnTouchOutside(false)

        // The ?. skips the report when ServiceAxis returns no reporter.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10023", "0002", null)
    }

    // The back key is consumed and forwarded to the listener instead of closing the dialog.
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        var result = false
        // Acts only on key-down of back. Key-up returns false and passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            rechargeListener?.onBack()
            result = true
        }
        return result
    }
}
