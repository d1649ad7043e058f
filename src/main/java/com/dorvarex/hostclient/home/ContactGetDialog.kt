/*
 * Shows a centered, dimmed dialog that ignores taps outside it and offers a close icon and a
 * confirm button. Both buttons dismiss the dialog, and confirm then also notifies the optional
 * listener.
 */
package com.dorvarex.hostclient.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.hostclient.R
import tv.athena.util.common.SizeUtils

class ContactGetDialog constructor(context: Context) :
    BaseDialog(context, com.dorvarex.callme.commonresource.R.style.DialogStyleWithDim) {
    /**
     * Optional; while it is null, the confirm button only closes the dialog.
     */
    var listener: IConfirmListener? = null

    override fun applyWindowLayout() {
        // window!! throws if the dialog has no window yet.
        with(window!!) {
            val params = attributes // 获取Dialog当前的布局参数
            params.gravity = Gravity.CENTER
            // Screen width minus SizeUtils.dp2px(60f), split evenly across both sides because gravity
            // is centered.
            params.width = DisplayUtils.getDisplayMetrics().widthPixels - SizeUtils.dp2px(60f)
            // Writing the attributes back applies the edited params to the window.
            attributes = params
        }

        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int = R.layout.dialog_contact_get

    override fun bindViews() {
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                // This runs after dismiss(), so the callback fires once the dialog is already
                // closing.
                listener?.confirm()
            }
        })
    }
}
