/*
 * Shows a small, undimmed popup with one line of text, anchored near a screen point and closed by
 * any touch. The companion `show` builds the dialog and sets the window's x and y before showing
 * it. `onCreate` then runs during showing and applies the layout, a fixed 144dp width and top-end
 * gravity, so the x offset counts in from the right edge. It also binds the text passed to the
 * constructor.
 */
package com.dorvarex.hostclient.home

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.hostclient.R
import tv.athena.util.common.SizeUtils

class CreateRoomDialog(context: Context, private val content: String) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_my_room_dialog)
        val window = window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Width is fixed at 144dp while height follows the content, so long text wraps instead
            // of widening the popup.
            window.setLayout(SizeUtils.dp2px(144f), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.TOP or Gravity.END)
            window.setDimAmount(0f)
            setCanceledOnTouchOutside(true)
        }

        // Any touch on the layout dismisses the dialog
        findViewById<LinearLayout>(R.id.parent_layout).setOnTouchListener(View.OnTouchListener { v, event ->
            cancel()
            // Returning true consumes the touch so it goes no further once the dialog is
            // cancelled.
            true
        })

        val contentView = findViewById<TextView>(R.id.contentView)
        contentView.text = content
    }

    companion object {

        fun show(context: Context, x: Int, y: Int, content: String): CreateRoomDialog {
            val dialog = CreateRoomDialog(context, content)
            val window = dialog.window
            if (window != null) {
                // The x offset is moved 10dp further from the edge, e.g. x = 100 at a density of 2
                // becomes 100 - 20 = 80.
                window.attributes.x = x - DisplayUtils.dpToPx(10f)
                window.attributes.y = y
            }
            DialogUtils.showDialog(dialog)
            return dialog
        }
    }
}
