/*
 * A centered, dimmed tip dialog sized to the screen width minus 60dp, with one OK button that
 * dismisses it; taps outside do nothing.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.DisplayUtils
import tv.athena.util.common.SizeUtils

class WhatsAppLaunchTipDialog(context: Context) : BaseDialog(context, R.style.DialogStyleWithDim) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_whats_app_tip
    }

    override fun setupWindow() {
        window?.attributes?.apply {
            gravity = Gravity.CENTER
            // On a 1080px-wide screen at density 3, 60dp is 180px, so the width is 900px, which
            // leaves 30dp on each side.
            width = DisplayUtils.getScreenMetrics().widthPixels - SizeUtils.dp2px(60f)
            window?.attributes = this
        }
        setCanceledOnTouchOutside(false)
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }

    }
}
