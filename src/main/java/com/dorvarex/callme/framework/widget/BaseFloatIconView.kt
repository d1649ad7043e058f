package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A floating icon over a screen: the subclass draws it in initView (run once from each
 * constructor) and sets what a tap does through setIconClickCallback.
 */
abstract class BaseFloatIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface FloatIconClickCallback {
        fun iconOnClick()
    }

    private var iconClickCallback: FloatIconClickCallback? = null

    init {
        isClickable = true
        setOnClickListener { iconClickCallback?.iconOnClick() }
        initView()
    }

    abstract fun initView()

    fun setIconClickCallback(callback: FloatIconClickCallback?) {
        iconClickCallback = callback
    }
}
