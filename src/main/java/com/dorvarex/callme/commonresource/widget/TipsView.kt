/*
 * A RelativeLayout for a tip bubble that inflates its own layout into itself and starts hidden.
 * Arrow position and margin are read from XML attributes, with TOP_START and 0 as defaults, and
 * the setters can replace them; hide sets the view to GONE.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.dorvarex.callme.commonresource.CommonResourceIds
import java.lang.ref.WeakReference

/**
 * @Description: 提示气泡自定义View
 */
class TipsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 指示tips的箭头位置通过此参数控制
     */
    private var arrowGravity = 0

    /**
     * 在xml里面，箭头的margin
     */
    private var arrowMargin = 0

    /**
     * 气泡箭头方向
     */
    enum class Gravity(val value: Int) {
        /**
         * Each value is the integer held in arrowGravity; TOP_START's 0 is the default when the
         * XML leaves the attribute out.
         */
        TOP_START(0),
        TOP_CENTER(1),
        TOP_END(2),
        BOTTOM_START(3),
        BOTTOM_CENTER(4),
        BOTTOM_END(5);

    }

    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private class HideRunnable : Runnable {
            private var viewRef: WeakReference<TipsView>? = null
            override fun run() {
                // The view is held weakly so a pending runnable does not keep it alive; nothing
                // happens if the reference is null or the view has been collected.
                viewRef?.get()?.hide()
            }
        }
    }

    fun setArrowGravity(gravity: Int) {
        arrowGravity = gravity
    }

    fun setArrowMargin(margin: Int) {
        arrowMargin = margin
    }

    /**
     * 隐藏
     */
    fun hide() {
        visibility = GONE
    }

    init {
        LayoutInflater.from(context).inflate(CommonResourceIds.Layout.layout_common_tips, this)
        val array = context.obtainStyledAttributes(attrs, CommonResourceIds.Styleable.TipsView)
        arrowGravity = array.getInteger(CommonResourceIds.Styleable.TipsView_TipsViewGravity, Gravity.TOP_START.value)
        // getDimension returns pixels as a float, and toInt truncates it, so 12.6 becomes 12.
        arrowMargin = array.getDimension(CommonResourceIds.Styleable.TipsView_margin, 0f).toInt()
        // The TypedArray is recycled once the values are read so that it can be reused.
        array.recycle()

        visibility = GONE
    }

}
