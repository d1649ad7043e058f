/*
 * A FrameLayout that fills itself with live_guide_layout when constructed and adds no other
 * behaviour.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorvarex.guestclient.ResourceIds

class LiveGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as root attaches the inflated layout as a child of this view.
        LayoutInflater.from(context).inflate(ResourceIds.layout.live_guide_layout, this)
    }
}
