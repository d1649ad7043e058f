package com.im.hide.groupsend.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The first panel of group send: choose text (1) or private photo/video (2), each with today's remaining
 * sends, then go on or close.
 */
class GroupSendChoosePanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    interface OnGroupSendChoosePanelClickListener {
        fun onPanelNextClick()

        fun onPanelSelectClick(item: Int)

        fun onPanelCloseClick()
    }

    private var listener: OnGroupSendChoosePanelClickListener? = null
    private val remain = longArrayOf(0, 0)
    private val textItem = TextView(context)
    private val photoItem = TextView(context)
    private val nextView = TextView(context).apply { text = ">" }
    private val closeView = TextView(context).apply { text = "x" }

    init {
        orientation = VERTICAL
        addView(closeView)
        addView(textItem)
        addView(photoItem)
        addView(nextView)
        textItem.setOnClickListener { select(1) }
        photoItem.setOnClickListener { select(2) }
        nextView.setOnClickListener { listener?.onPanelNextClick() }
        closeView.setOnClickListener { listener?.onPanelCloseClick() }
        select(1)
        showRemain()
    }

    private fun select(item: Int) {
        textItem.isSelected = item == 1
        photoItem.isSelected = item == 2
        listener?.onPanelSelectClick(item)
    }

    private fun showRemain() {
        textItem.text = "T ${remain[0]}"
        photoItem.text = "P ${remain[1]}"
    }

    fun setOnGroupSendChoosePanelClickListener(listener: OnGroupSendChoosePanelClickListener?) {
        this.listener = listener
    }

    fun updateRemainTimes(type: Int, times: Long) {
        if (type in 1..2) remain[type - 1] = times
        showRemain()
    }
}
