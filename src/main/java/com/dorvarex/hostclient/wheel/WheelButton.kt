/*
 * Draws a text button that handles its own presses. Touches update a pressed flag, and each change
 * goes through one appearance routine that swaps the background resource, shifts the text with top
 * padding and resizes an optional companion view. Clicks reach the listener only through this
 * touch handling, not through the platform's own click path.
 */
package com.dorvarex.hostclient.wheel

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import tv.athena.util.common.SizeUtils

class WheelButton : AppCompatTextView {

    /**
     * True while a finger that went down here has stayed inside the bounds. It is also forced true
     * while the button is disabled; see setEnabled.
     */
    private var pressed = false
    private var hitRect: Rect? = null
    private var normalBackgroundRes: Int? = null
    private var pressedBackgroundRes: Int? = null
    private var touchView: View? = null
    private var clickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        updateAppearance()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }
        val x = event!!.x.toInt()
        val y = event.y.toInt()
        // The hit area is built once, on the first enabled touch, from the view's size at that
        // moment. It uses the view's own coordinates, which is what event x and y use.
        if (hitRect == null) {
            hitRect = Rect(0, 0, width, height)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> pressed = true
            // Release with the last point inside the bounds delivers the click; cancel only clears
            // the press.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressed = false
                if (event.action == MotionEvent.ACTION_UP && hitRect?.contains(x, y) == true) {
                    clickListener?.onClick(this)
                }
            }
            // Leaving the bounds clears the press, and only ACTION_DOWN sets it again, so sliding
            // back in keeps the normal look. A release inside still delivers the click.
            MotionEvent.ACTION_MOVE -> {
                if (hitRect?.contains(x, y) != true) {
                    pressed = false
                }
            }
        }
        updateAppearance()
        // Returning true claims the whole gesture, so MOVE and UP keep arriving here.
        return true
    }

    private fun updateAppearance() {
        if (pressed) {
            pressedBackgroundRes?.let {
                setBackgroundResource(it)
            }
            setPadding(0, SizeUtils.dp2px(18f), 0, 0)
            touchView?.let {
                val params = it.layoutParams
                params.width = 1
                params.height = 1
                it.layoutParams = params
            }
        } else {
            normalBackgroundRes?.let {
                setBackgroundResource(it)
            }
            setPadding(0, SizeUtils.dp2px(14f), 0, 0)
            touchView?.let {
                val params = it.layoutParams
                params.width = 0
                params.height = 0
                it.layoutParams = params
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled button shows the pressed look, and enabling it brings back the normal look.
        pressed = !enabled
        updateAppearance()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        this.clickListener = l
    }

    fun setTouchView(view: View) {
        touchView = view
    }

    fun setBackgroundRes(normalRes: Int, pressedRes: Int) {
        normalBackgroundRes = normalRes
        pressedBackgroundRes = pressedRes
        updateAppearance()
    }

}
