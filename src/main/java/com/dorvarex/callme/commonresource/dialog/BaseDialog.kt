/*
 * A Dialog base that fixes the setup order in onCreate. The layout comes first, then the window
 * hooks, then the view, listener and data hooks, each empty unless a subclass overrides it. The
 * constructor requires a non-null context; a null one fails at the !!. onTouchEvent sends outside
 * touches to touchOutsideListener when one is set.
 */
package com.dorvarex.callme.commonresource.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent

/**
 * Plain Dialog base: sets the layout from getLayoutId() (or getLayoutResId()), then runs the window
 * hooks and the view hooks once, in that order. Subclasses override the hooks they need.
 */
open class BaseDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {

    /** Told about touches outside the window (the dialog itself then stays open unless it cancels). */
    @set:JvmName("assignTouchOutsideListener")
    var touchOutsideListener: ITouchOutsideListener? = null

    fun setTouchOutsideListener(listener: ITouchOutsideListener?) {
        touchOutsideListener = listener
    }

    open fun getLayoutId(): Int = 0

    open fun getLayoutResId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A nonzero getLayoutId wins. With getLayoutId 0 and getLayoutResId nonzero, the second is
        // used. With both 0, no content view is set.
        val layout = getLayoutId().takeIf { it != 0 } ?: getLayoutResId()
        if (layout != 0) {
            setContentView(layout)
        }
        // Window hooks run after setContentView, and view hooks after them, so views looked up in
        // bindViews already exist.
        setupWindow()
        initWindow()
        configureWindow()
        applyWindowLayout()
        bindViews()
        initView()
        initViews()
        setupViews()
        bindClickListeners()
        initListeners()
        initData()
    }

    protected open fun setupWindow() {}
    protected open fun initWindow() {}
    protected open fun configureWindow() {}
    protected open fun applyWindowLayout() {}
    protected open fun bindViews() {}
    protected open fun initView() {}
    protected open fun initViews() {}
    protected open fun setupViews() {}
    protected open fun bindClickListeners() {}
    protected open fun initListeners() {}
    protected open fun initData() {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = touchOutsideListener
        // With no listener, outside touches reach Dialog.onTouchEvent, which may cancel the
        // dialog. With a listener, returning true skips that.
        if (listener != null && isOutside(event)) {
            listener.touchOutsideCancel()
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun isOutside(event: MotionEvent): Boolean {
        // ACTION_OUTSIDE counts at once. Otherwise only a DOWN is tested against the decor size;
        // MOVE and UP never count.
        if (event.action == MotionEvent.ACTION_OUTSIDE) return true
        if (event.action != MotionEvent.ACTION_DOWN) return false
        val decor = window?.decorView ?: return false
        val x = event.x.toInt()
        val y = event.y.toInt()
        // These are window-local coordinates. With a decor 600 px wide, x = 650 or x = -5 is
        // outside, while x = 600 is still inside.
        return x < 0 || y < 0 || x > decor.width || y > decor.height
    }
}
