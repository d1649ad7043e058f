/*
 * A draggable RelativeLayout that follows the finger within the screen area left free by the
 * status and navigation bars, then snaps to the left or right edge on release. During the drag,
 * onTouchEvent moves the view with layout(); on ACTION_UP it writes the final position into the
 * layout params so later layout passes keep it. A release that moved no more than
 * MIN_MOVE_DISTANCE pixels on each axis counts as a tap and calls the ClickCallBack. Subclasses
 * supply content through inflateLayout and react to the chosen side through onSnapLeft and
 * onSnapRight.
 */
package com.dorvarex.hostclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.util.ScreenUtil
import tv.athena.util.common.ScreenUtils
import kotlin.math.roundToInt

open class FloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var downTouchX = 0
    private var downTouchY = 0
    /**
     * These four hold the view's edges at ACTION_DOWN and are set only for ConstraintLayout
     * params, so that ACTION_UP can shift each margin by how far its edge moved.
     */
    private var downTopMargin = 0
    private var downBottomMargin = 0
    private var downLeftMargin = 0
    private var downRightMargin = 0
    private val hasNavigationBar = ScreenUtil.hasNavigationBar(context)
    /**
     * Drag bounds are in raw screen pixels: the top stops below the status bar, and the bottom
     * stops above the navigation bar when one exists.
     */
    private var minTop = ScreenUtil.readStatusBarHeight(context) + 0
    private var minLeft = 0
    private var maxBottom = if (hasNavigationBar) ScreenUtils.getScreenHeight() - ScreenUtil.getNavigationBarHeight() else ScreenUtils.getScreenHeight()
    private var maxRight: Int = ScreenUtils.getScreenWidth()
    private var clickCallBack: ClickCallBack? = null
    private var lastTouchX = 0
    private var lastTouchY = 0
    var MIN_MOVE_DISTANCE = 5

    init {
        // This runs inside the superclass constructor, so an override executes before the
        // subclass's own property initializers.
        inflateLayout(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
    }

    open fun inflateLayout(layoutInflater: LayoutInflater) {

    }

    open fun onSnapLeft() {}
    open fun onSnapRight() {}

    private fun Float.dpToPx(): Int {
        return (resources.displayMetrics.density * this).roundToInt()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Taking every event means child views never receive touches, and this view handles taps
        // itself.
        return true
    }

    // 拖动时限制在屏幕范围内，松手后吸附到左右边缘；移动距离很小时视为点击
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.rawX?.toInt() ?: 0
        val y = event?.rawY?.toInt() ?: 0

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = x
                lastTouchY = y
                downTouchX = x
                downTouchY = y
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    downTopMargin = top
                    downBottomMargin = bottom
                    downLeftMargin = left
                    downRightMargin = right
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Deltas come from the previous event, not from ACTION_DOWN. Clamp example: top
                // 100, dy -80 and a status bar of 60 give t 20, which is raised to 60 with b = 60
                // + height.
                var dx = x - lastTouchX
                var dy = y - lastTouchY

                var t = top + dy
                var l = left + dx
                var b = bottom + dy
                var r = right + dx

                if (t <= minTop) {
                    t = minTop
                    b = t + height
                }
                if (l <= minLeft) {
                    l = minLeft
                    r = minLeft + width
                }
                if (b >= maxBottom) {
                    b = maxBottom
                    t = b - height
                }
                if (r >= maxRight) {
                    r = maxRight
                    l = maxRight - width
                }
                layout(l, t, r, b)
                lastTouchX = x
                lastTouchY = y
            }

            MotionEvent.ACTION_UP -> {
                // Example with maxRight 1080, minLeft 0 and density 3: 27dp is 81 px, so the
                // threshold is 540 - 0 - 81 = 459. A left of 400 snaps left, and 500 snaps right.
                if (left < maxRight / 2 - minLeft / 2 - 27f.dpToPx()) {
                    layout(minLeft, top, minLeft + width, bottom)
                    onSnapLeft()
                } else {
                    layout(maxRight - width, top, maxRight, bottom)
                    onSnapRight()
                }
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    (layoutParams as ConstraintLayout.LayoutParams).run {
                        topMargin += (top - downTopMargin)
                        bottomMargin += (downBottomMargin - bottom)
                        leftMargin += (left - downLeftMargin)
                        rightMargin += (downRightMargin - right)
                        layoutParams = this
                    }
                } else if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                        setMargins(left, top, 0, 0)
                    }
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams = LinearLayout.LayoutParams(width, height).apply {
                        setMargins(left, top, 0, 0)
                    }
                }
                // Each axis must stay within MIN_MOVE_DISTANCE in both directions. A tap also goes
                // to RelativeLayout's own handling, while a drag returns false.
                if (downTouchX - x <= MIN_MOVE_DISTANCE && x - downTouchX <= MIN_MOVE_DISTANCE &&
                    downTouchY - y <= MIN_MOVE_DISTANCE && y - downTouchY <= MIN_MOVE_DISTANCE
                ) {
                    notifyClickCallBack()
                    return super.onTouchEvent(event)
                } else {
                    return false
                }
            }
        }
        return true
    }

    open fun notifyClickCallBack() {
        clickCallBack?.run {
            callBack()
        }
    }

    fun setClickCallBack(callback: ClickCallBack) {
        clickCallBack = callback
    }

    interface ClickCallBack {
        fun callBack()
    }
}
