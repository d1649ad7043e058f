/*
 * Shows a small, undimmed popup pinned near the top-left of the screen that tells the user how to
 * get more coins, with a coin icon placed inside the sentence, and a button that calls a callback
 * supplied by the caller. The companion create builds the dialog and sets the window offsets
 * before it is shown. onCreate then inflates the layout, sizes and anchors the window, and builds
 * the icon text.
 */
package com.dorvarex.live.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.commonresource.widget.VerticalAlignImageSpan
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.live.R
import com.yy.simpleui.util.SpannableUtil
import tv.athena.util.common.SizeUtils

class LiveDialogFactory(
    context: Context
) : AlertDialog(context){
    /**
     * Set by the caller before the button is tapped. While it is null, tapping the button does
     * nothing.
     */
    var switchListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.get_more_coins_tips_dialog)
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Fixed width of 226dp; the height follows the content.
            setLayout(SizeUtils.dp2px(226f), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP or Gravity.START)
            // Zero dim keeps the screen behind the popup fully visible.
            setDimAmount(0f)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
        context.getDrawable(R.drawable.recharge_coin_ic)?.let {
            // The bounds give a 14dp by 14dp icon: the width is 14 - 0 and the height is 8 - (-6).
            // The icon is shifted 6dp above the baseline.
            it.setBounds(0, SizeUtils.dp2px(-6f), SizeUtils.dp2px(14f), SizeUtils.dp2px(8f))
            val imgSpan = VerticalAlignImageSpan(it)
            // The image span covers the single "1" character, so the icon is drawn between the
            // prefix and suffix strings. If the drawable is missing, the text view keeps its
            // layout text.
            val spannableStr = SpannableUtil.newInstance()
                .append(context.getString(R.string.get_more_coins_prefix), null)
                .append("1", imgSpan)
                .append(context.getString(R.string.get_more_coins_suffix), null)
                .build()
            findViewById<TextView>(R.id.tv_get_more_coins).text = spannableStr
        }
        val length = IntArray(3).size
        findViewById<TextView>(R.id.btn_switch_now).also { tv ->
            tv.setOnClickListener {
                // The tap does not dismiss the dialog here; closing it is left to the callback or
                // to an outside touch.
                switchListener?.invoke()
            }
        }
    }
    companion object {
        fun create(context: Context): LiveDialogFactory {
            val dialog = LiveDialogFactory(context)
            dialog.window?.run {
                // Because onCreate sets TOP|START gravity, these offsets are measured from the
                // top-left corner: 32dp across and 44dp down.
                attributes.x = SizeUtils.dp2px(32f)
                attributes.y = SizeUtils.dp2px(44f)
            }
            DialogUtils.enlargeTouchArea(dialog)
            return dialog
        }
    }
}
