// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter

/** A plain footer: a small spinner shown at the bottom while loading. */
class ClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshFooter {

    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override val view: View get() = this
}
