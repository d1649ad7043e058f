/*
 * Linear layout for list data states (network error, request error, no data, loading). It starts
 * in NETWORK_ERROR and calls onHidden whenever it is set to GONE.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class EmptyDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var model: Model

    /**
     * 数据状态
     */
    enum class Model {
        //网络错误
        NETWORK_ERROR,
        //请求错误
        REQUEST_ERROR,
        //空数据
        NO_DATA,
        //正在加载数据
        LOADING
    }

    init {
        model = Model.NETWORK_ERROR
        initViews()
    }

    override fun setVisibility(visibility: Int) {
        // The hook runs before the new visibility is applied; INVISIBLE and VISIBLE do not trigger
        // it.
        if (visibility == View.GONE) {
            onHidden()
        }
        super.setVisibility(visibility)
    }

    private fun initViews() {
    }

    private fun onHidden() {
    }

    interface OnClickViewListener {
        fun onClick(view: View)
    }
}
