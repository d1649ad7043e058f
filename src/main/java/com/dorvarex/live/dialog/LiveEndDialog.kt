/*
 * Shows a centered dialog that cannot be cancelled, with a message and two buttons. Callers chain
 * setMessage, setGoAwayText and setCancelText, which write string resources into the views, and
 * then show it. Either button dismisses the dialog and then calls the listener's ok or cancel.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.live.R
import tv.athena.util.common.SizeUtils

/**
 * 直播结束弹窗
 */
class LiveEndDialog(context: Context, listener: ILiveEndListener?) :
    BaseDialog(context, R.style.DialogStyleWithDim) {

    /**
     * The listener is only given through the constructor; when it is null, both buttons just
     * dismiss the dialog.
     */
    var listener: ILiveEndListener? = listener
        private set

    // The content is set up here, so the chained setters find their views before show().
    init {
        create()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_end
    }

    override fun setupWindow() {
        val mWM = window!!.attributes
        mWM.gravity = Gravity.CENTER
        //宽度为屏幕宽度-左右各30dp
        mWM.width = DisplayUtils.getDisplayMetrics().widthPixels - SizeUtils.dp2px(60f)
        window!!.attributes = mWM
        // Together with setCancelable(false), neither the back key nor an outside tap closes the
        // dialog, so only the two buttons can end it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Each setter takes a string resource ID and returns this so calls can be chained.
     */
    fun setMessage(msgId: Int): LiveEndDialog {
        findViewById<TextView>(R.id.tv_msg).setText(msgId)
        return this
    }

    fun setGoAwayText(res: Int): LiveEndDialog {
        findViewById<TextView>(R.id.tv_go_away).setText(res)
        return this
    }

    fun setCancelText(res: Int): LiveEndDialog {
        findViewById<TextView>(R.id.tv_cancel).setText(res)
        return this
    }

    override fun bindClickListeners() {
        // The dialog is dismissed before the listener is notified.
        findViewById<TextView>(R.id.tv_go_away).setOnClickListener {
            dismiss()
            listener?.let {
                listener?.ok()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener?.let {
                listener?.cancel()
            }
        }
    }
}
