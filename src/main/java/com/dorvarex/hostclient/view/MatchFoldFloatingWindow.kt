/*
 * Wraps a draggable FloatingWindow that shows the folded match view with a spinning icon, a
 * countdown label and two tip views. The constructor does four things: it builds the window, adds
 * observers to the activity and process lifecycles, subscribes to live room lifecycle events and
 * attaches to ComponentRegistry. Views are found only in onInit(), which FloatingWindow calls with
 * the inflated layout. Until then the view fields are null, and the countdown handlers and edge
 * callbacks do nothing. The edge callbacks move matchView to the start or end side, and the close
 * button finishes the live room.
 */
package com.dorvarex.hostclient.view

import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.guestclient.EmptySlyMessage
import com.dorvarex.guestclient.SecondsSlyMessage
import com.dorvarex.hostclient.R
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomLifecycleEvent

import io.reactivex.functions.Consumer

import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.common.SizeUtils

class MatchFoldFloatingWindow(private val activity: BaseActivity) : FloatingWindow.EdgeListener,
    FloatingWindow.InitListener {

    private var floatingWindow: FloatingWindow? = null
    private var rotateAnimator: ObjectAnimator? = null
    private var topTipView: View? = null
    private var topTipBottomView: View? = null
    private var matchView: View? = null
    private var swipeView: ImageView? = null
    private var countDownText: TextView? = null

    init {
        // The window sits at the bottom-end corner 138dp up, can be dragged, and reports init and
        // edge events back to this object.
        floatingWindow = FloatingWindow.Builder(activity)
            .setLayoutId(R.layout.host_float_match_view_folder)
            .setPosition(Gravity.BOTTOM or Gravity.END, 0, SizeUtils.dp2px(138F))
            .setInitListener(this)
            .setEdgeListener(this)
            .setDraggable(true)
            .setEdgesEnabled(false, false, true, false)
            .setAnchorId(R.id.matchView)
            .build()
        // 应用是否到后台需要根据process监听
        activity.lifecycle.addObserver(ActivityLifecycleObserver(this@MatchFoldFloatingWindow))
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(this@MatchFoldFloatingWindow))
        // The subscription is tied to the activity's disposables. When the live room resumes or is
        // destroyed, the window is hidden with hide() but not dismissed.
        activity.addDisposable(RxBus.getDefault().observe(LiveRoomLifecycleEvent::class.java).subscribe(Consumer {
            if (it.lifeEvent == Lifecycle.Event.ON_RESUME || it.lifeEvent == Lifecycle.Event.ON_DESTROY) {
                floatingWindow?.hide()
            }
        }))
        // Countdown messages can arrive before onInit(). While the view fields are still null, the
        // handlers below change nothing.
        ComponentRegistry.attach(this)
    }

    fun getActivity(): BaseActivity {
        return activity
    }

    /**
     * Null until onInit() has run and found the swipe icon.
     */
    fun getRotateAnimator(): ObjectAnimator? {
        return rotateAnimator
    }

    fun show() {
        floatingWindow?.show()
    }

    fun isShowing(): Boolean {
        // isVisible is compared with true, so a window that was never built reports false.
        return floatingWindow?.isVisible == true
    }

    /**
     * hide() hides the window and dismiss() then dismisses it.
     */
    fun hide() {
        floatingWindow?.hide()
        floatingWindow?.dismiss()
    }

    @MessageBinding
    fun onFaceCountDownEvent(event: SecondsSlyMessage) {
        // Both tip views appear and disappear together with the label.
        countDownText?.visibility = View.VISIBLE
        topTipView?.visibility = View.VISIBLE
        topTipBottomView?.visibility = View.VISIBLE
        countDownText?.text = countDownText?.context?.getString(R.string.face_count_down, event.sec)
    }

    @MessageBinding
    fun onFaceHideCountDownEvent(event: EmptySlyMessage) {
        countDownText?.visibility = View.GONE
        topTipView?.visibility = View.GONE
        topTipBottomView?.visibility = View.GONE
    }

    /**
     * Takes effect only when matchView's parent uses LinearLayout params. Reassigning layoutParams
     * makes the view lay itself out again with the new gravity.
     */
    override fun onLeft() {
        val layoutParams = matchView?.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.gravity = Gravity.START
            matchView?.layoutParams = layoutParams
        }
    }

    /**
     * Top and bottom edges need no realignment of matchView.
     */
    override fun onTop() {
    }

    override fun onRight() {
        val layoutParams = matchView?.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.gravity = Gravity.END
            matchView?.layoutParams = layoutParams
        }
    }

    override fun onBottom() {
    }

    /**
     * This is the only place the view fields and click listeners are set up.
     */
    override fun onInit(view: View) {
        topTipView = view.findViewById(R.id.topTipView)
        topTipBottomView = view.findViewById(R.id.topTipBottomView)
        matchView = view.findViewById(R.id.matchView)
        swipeView = view.findViewById<ImageView>(R.id.host_float_match_iv_swep)
        countDownText = view.findViewById<TextView>(R.id.faceCountDownView)
        // The close button hides and dismisses the window, then asks ILiveRoomExposed to finish
        // the live room with true.
        view.findViewById<View>(R.id.host_float_match_iv_close)?.setOnClickListener {
            hide()
            val service = ServiceAxis.acquireService(ILiveRoomExposed::class.java)
            service?.finishLiveRoom(true)
        }
        view.setOnClickListener {
            val liveService = ServiceAxis.acquireService(ILiveService::class.java)
            liveService?.moveLiveRoomToForeground(getActivity())
        }
        initRotateAnimator()
        // Seeds the label with 7 in face_count_down, so the countdown and tip views are visible
        // before any SecondsSlyMessage arrives.
        onFaceCountDownEvent(SecondsSlyMessage(7))
    }

    private fun initRotateAnimator() {
        if (swipeView != null) {
            // Uses the same endless 3000 ms turn about the bottom-right corner as the bar's icon.
            // Here it starts immediately rather than on show().
            rotateAnimator = ObjectAnimator.ofFloat(swipeView, "rotation", 0F, 360F).apply {
                interpolator = LinearInterpolator()
                duration = 3000
                repeatCount = -1
            }
            swipeView?.pivotX = swipeView?.layoutParams!!.width.toFloat()
            swipeView?.pivotY = swipeView?.layoutParams!!.height.toFloat()
            rotateAnimator?.start()
        }
    }

}
