/*
 * Shows a draggable floating bar over an activity's content view, with a spinning icon and a
 * countdown label. The layout is inflated the first time show() runs. The inflated flag makes
 * hide(), isShowing(), onResume(), onPause() and destroy() do nothing before that. Hiding only
 * sets the visibility to GONE, so a later show() reuses the same views. The rotation animator is
 * started by show() and onResume() and cancelled by hide() and onPause(). The generated SlyBinder
 * delivers countdown messages to onFaceCountDownEvent() and onFaceHideCountDownEvent(), which fill
 * and toggle the label.
 */
package com.dorvarex.hostclient.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.widget.DraggableConstraintLayout
import com.dorvarex.guestclient.EmptySlyMessage
import com.dorvarex.guestclient.SecondsSlyMessage
import com.dorvarex.hostclient.R
import com.dorvarex.live.api.ILiveService

import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.common.SizeUtils

class MatchFoldFloatingBar(private val activity: Activity) : IMatchFoldFloatingBar {

    companion object

    private var floatingLayout: DraggableConstraintLayout? = null

    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Set before the layout is inflated and never reset, so every later show() skips inflation and
     * only changes visibility.
     */
    private var inflated: Boolean = false

    private var swipeView: ImageView? = null

    private var countDownText: TextView? = null

    /**
     * Invoked after the close button has hidden the bar; when null, closing only hides.
     */
    override var closedBtnClickedCallback: (() -> Unit)? = null

    fun getActivity(): Activity {
        return activity
    }

    // Inflates the bar into the activity's content view on first use only
    private fun createFloatingView() {
        if (!inflated) {
            inflated = true
            val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
            // attachToRoot is false so that inflate returns the bar itself for the cast; the bar
            // is added explicitly below with its own params.
            floatingLayout = activity.layoutInflater.inflate(R.layout.host_float_match_view_folder,
                contentView, false) as DraggableConstraintLayout
            val statusBarHeight = ScreenUtil.getStatusBarHeightByResource(activity)
            val navigationBarHeight = ScreenUtil.calcNavigationBarHeight(activity)
            floatingLayout?.setTopDragPadding(statusBarHeight)
            floatingLayout?.setBottomDragPadding(navigationBarHeight)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
            // Places the bar at the bottom-end corner, 138dp above the bottom edge and with a 0dp
            // right margin.
            params.bottomMargin = SizeUtils.dp2px(138F)
            params.rightMargin = SizeUtils.dp2px(0F)
            contentView.addView(floatingLayout, params)
            swipeView = floatingLayout?.findViewById<ImageView>(R.id.host_float_match_iv_swep)
            countDownText = floatingLayout?.findViewById<TextView>(R.id.faceCountDownView)
            // The bar is hidden before the callback runs and stays inflated, so show() can bring
            // it back.
            floatingLayout?.findViewById<ImageView>(R.id.host_float_match_iv_close)?.setOnClickListener {
                hide()
                closedBtnClickedCallback?.invoke()
            }
            // Tapping the bar body asks ILiveService to bring the live room to the foreground for
            // this activity; if the service is not available, the tap does nothing.
            floatingLayout?.setOnClickListener {
                val liveService = ServiceAxis.acquireService(ILiveService::class.java)
                liveService?.moveLiveRoomToForeground(getActivity())
            }
            // The animator targets swipeView, so it can only be built after the view lookups
            // above.
            initRotateAnimator()
        }
    }

    override fun show() {
        createFloatingView()
        floatingLayout?.visibility = View.VISIBLE
        // The check `!= true` also covers a null animator, in which case the safe call skips
        // start().
        if (rotateAnimator?.isRunning != true) {
            rotateAnimator?.start()
        }
    }

    override fun isShowing(): Boolean {
        if (!inflated) return false
        // floatingLayout is set once inflated, so this reflects whether show() or hide()
        // (including the close button) ran last.
        return floatingLayout?.visibility == View.VISIBLE
    }

    override fun hide() {
        if (!inflated) return
        floatingLayout?.visibility = View.GONE
        if (rotateAnimator?.isRunning == true) {
            rotateAnimator?.cancel()
        }
    }

    override fun onResume() {
        if (!inflated) return
        if (rotateAnimator?.isRunning != true) {
            rotateAnimator?.start()
        }
    }

    override fun onPause() {
        if (!inflated) return
        if (rotateAnimator?.isRunning == true) {
            rotateAnimator?.cancel()
        }
    }

    override fun destroy() {
        if (!inflated) return
        hide()
        // hide() runs first, so the animator is cancelled and the bar is gone before the bar
        // detaches from ComponentRegistry.
        ComponentRegistry.detach(this)
    }

    private fun initRotateAnimator() {
        if (swipeView != null) {
            // Makes one 0-to-360 degree turn every 3000 ms at constant speed; a repeatCount of -1
            // is ValueAnimator.INFINITE, so the turn loops until cancel().
            rotateAnimator = ObjectAnimator.ofFloat(swipeView, "rotation", 0F, 360F).apply {
                interpolator = LinearInterpolator()
                duration = 3000
                repeatCount = -1
            }
            // Putting the pivot at the layout width and height puts it at the icon's bottom-right
            // corner rather than its center.
            swipeView?.pivotX = swipeView?.layoutParams!!.width.toFloat()
            swipeView?.pivotY = swipeView?.layoutParams!!.height.toFloat()
        }
    }

    /**
     * The countdown text shows event.sec formatted into face_count_down.
     */
    @MessageBinding
    fun onFaceCountDownEvent(event: SecondsSlyMessage) {
        countDownText?.visibility = View.VISIBLE
        countDownText?.text = countDownText?.context?.getString(R.string.face_count_down, event.sec)
    }

    @MessageBinding
    fun onFaceHideCountDownEvent(event: EmptySlyMessage) {
        // Only the visibility changes; the old text stays until the next countdown event
        // overwrites it.
        countDownText?.visibility = View.GONE
    }

}
