package com.dorvarex.callme.commonresource.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/**
 * Plain Dialog base: sets the layout from getLayoutId() (or getLayoutResId()), then runs the window
 * hooks and the view hooks once, in that order. Subclasses override the hooks they need.
 */
open class BaseDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {

    open fun getLayoutId(): Int = 0

    open fun getLayoutResId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = getLayoutId().takeIf { it != 0 } ?: getLayoutResId()
        if (layout != 0) {
            setContentView(layout)
        }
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
}
