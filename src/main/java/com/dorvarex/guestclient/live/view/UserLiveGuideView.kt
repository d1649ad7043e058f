/*
 * Hosts the view_user_live_guide layout and keeps references to its left and right hand images.
 * Every constructor ends in the three-argument one, so initView runs once per instance. It
 * inflates the layout without a parent, then adds it as a centred child that fills this view.
 * cancelAnimators cancels whichever of the two animator fields are set and skips any that are
 * null.
 */
package com.dorvarex.guestclient.live.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvarex.guestclient.ResourceIds

class UserLiveGuideView : FrameLayout {

    private var leftHand: ImageView? = null
    private var rightHand: ImageView? = null
    private var leftAnimator: ObjectAnimator? = null
    private var rightAnimator: ObjectAnimator? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView()
    }

    private fun initView() {
        // With no parent given, the root's own layout_* attributes are dropped. The params built
        // below decide its size and gravity instead.
        val rootView = LayoutInflater.from(context).inflate(ResourceIds.layout.view_user_live_guide, null, false)
        leftHand = rootView.findViewById(ResourceIds.id.iv_left_hand)
        rightHand = rootView.findViewById(ResourceIds.id.iv_right_hand)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(rootView, layoutParams)
    }

    fun cancelAnimators() {
        leftAnimator?.cancel()
        rightAnimator?.cancel()
    }

    companion object
}
