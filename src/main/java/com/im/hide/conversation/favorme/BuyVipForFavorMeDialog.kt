/*
 * A centred dialog with confirm and cancel controls, both forwarded to one registered listener.
 * Confirm only notifies the listener and leaves the dialog open. Cancel notifies the listener and
 * then dismisses the dialog.
 */
package com.im.hide.conversation.favorme

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.im.hide.AppResources
import tv.athena.util.common.SizeUtils

class BuyVipForFavorMeDialog(context: Context) : BaseDialog(context, CommonResourceIds.StyleRes.DialogStyleWithDim) {

    /**
     * This can be set only through setOnClickEventListener. While it is null, confirm does nothing
     * and cancel only dismisses.
     */
    var listener: OnClickEventListener? = null
        private set

    override fun configureWindow() {
        val lp = window?.attributes
        // If the window or its attributes are missing, the size and gravity are left as they are.
        if (lp != null) {
            lp.gravity = Gravity.CENTER
            // The dialog is centred and narrower than the screen by SizeUtils.dp2px(60f) pixels.
            lp.width = DisplayUtils.getDisplayMetrics().widthPixels - SizeUtils.dp2px(60f)
        }
        window?.attributes = lp
        // A touch outside does not close the dialog, so the user has to choose one of the two
        // controls.
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_buy_vip_for_favor_me
    }

    override fun bindViews() {
        findViewById<View>(AppResources.IdRes2.bg_confirm).setOnClickListener {
            // The dialog is not dismissed here, so closing it after confirm is up to the listener.
            listener?.onConfirm()
        }
        findViewById<TextView>(AppResources.IdRes2.tv_cancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnClickEventListener(listener: OnClickEventListener) {
        this.listener = listener
    }

    interface OnClickEventListener {
        fun onCancel()
        fun onConfirm()
    }

}
