package com.dorvarex.hostclient.home

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.TextView

/**
 * The one-time "create my party room" tip: a small window placed [x] px in from the screen's end
 * edge and [y] px below its top (both measured by the caller from the create-room button),
 * closed by any touch.
 */
object MyRoomDialogHelper {
    fun show(context: Context, x: Int, y: Int, content: String): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(TextView(context).apply {
            text = content
            setOnClickListener { dialog.dismiss() }
        })
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(0f)
            val attrs = window.attributes
            attrs.gravity = Gravity.TOP or Gravity.END
            attrs.x = x
            attrs.y = y
            window.attributes = attrs
        }
        dialog.show()
        return dialog
    }
}

/** The anchor home's spelling of the same tip. */
typealias CreateRoomTips = MyRoomDialogHelper
