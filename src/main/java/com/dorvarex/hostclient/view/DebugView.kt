/*
 * A FloatView whose clickable child switches its background to match the edge the view snaps to
 * after a drag.
 */
package com.dorvarex.hostclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dorvarex.hostclient.R

class DebugView :FloatView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * This is assigned when the layout is inflated during construction, so it has no initializer.
     */
    private lateinit var clickView: View
    override fun onSnapLeft() {
        clickView?.setBackgroundResource(R.drawable.float_order_take_left_bg)
    }

    override fun onSnapRight() {
        clickView?.setBackgroundResource(R.drawable.float_order_take_right_bg)
    }

    /**
     * FloatView's init calls this during construction; it inflates debug_view into this view and
     * keeps clickTv as the view whose background the snap callbacks change.
     */
    override fun inflateLayout(layoutInflater: LayoutInflater) {
        layoutInflater.inflate(R.layout.debug_view, this)
        clickView = findViewById(R.id.clickTv)
    }
}
