/*
 * Works as a ScrollView that reports every scroll position change to a single listener. The
 * listener gets the new and the previous horizontal and vertical offsets.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ObservableScrollView : ScrollView {

    /**
     * Only one listener is kept, and each call to the setter replaces the previous one.
     */
    private var listener: OnObservableScrollViewListener? = null

    interface OnObservableScrollViewListener {
        fun onObservableScrollViewListener(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnObservableScrollViewListener(onObservableScrollViewListener: OnObservableScrollViewListener) {
        this.listener = onObservableScrollViewListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base ScrollView handles the change first. The listener is called afterwards and
        // fires for user scrolls and programmatic scrolls alike.
        super.onScrollChanged(l, t, oldl, oldt)
        if (listener != null){
            listener?.onObservableScrollViewListener(l, t, oldl, oldt)
        }
    }

}
