/*
 * Title bar that moves itself below the status bar by setting its top margin to the status bar
 * height the first time it is attached.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dorvarex.callme.framework.util.ScreenUtil
import tv.athena.widget.titlebar.SimpleTitleBar

class CommonTitleBar : SimpleTitleBar {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var marginApplied = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag limits the margin change to the first attach, so a detach and re-attach does
        // not redo it.
        if (!marginApplied) {
            marginApplied = true
            // The cast requires a LinearLayout parent and throws ClassCastException otherwise;
            // assigning layoutParams back triggers a new layout.
            with(layoutParams as LinearLayout.LayoutParams) {
                setMargins(0, ScreenUtil.readStatusBarHeight(context), 0, 0)
                layoutParams = this
            }
        }
    }

}
