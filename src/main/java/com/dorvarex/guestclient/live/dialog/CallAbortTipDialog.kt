/*
 * Centred dialog with two choices. Each button first dismisses the dialog and then calls goAway or
 * cancel on the optional ICallAbortListener. No cancel or outside-touch restrictions are set here.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.DisplayUtils
import tv.athena.util.common.SizeUtils

class CallAbortTipDialog(context: Context, listener: ICallAbortListener?) :
    BaseDialog(context, R.style.DialogStyleWithDim) {

    /**
     * Readable from outside but settable only by this class, and assigned from the constructor
     * argument.
     */
    var listener: ICallAbortListener? = null
        private set

    init {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_call_abort_tip
    }

    override fun initWindow() {
        val params = window?.attributes
        params?.let {
            params.gravity = Gravity.CENTER
            // Width is the screen width minus SizeUtils.dp2px(60f), centred.
            params.width =
                DisplayUtils.getScreenMetrics().widthPixels - SizeUtils.dp2px(60f)
        }
        // Writing the attributes back applies the gravity and width. If there is no window, params
        // is null and nothing changes.
        window?.attributes = params
    }

    override fun initView() {
        // Dismisses before the callback, so the listener sees the dialog already closed.
        findViewById<TextView>(R.id.tv_go_away).setOnClickListener {
            dismiss()
            listener?.goAway()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }
}
