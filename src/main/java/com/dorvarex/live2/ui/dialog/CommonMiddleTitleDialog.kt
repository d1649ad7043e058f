/*
 * Shows a plain dialog with an optional title and positive and negative buttons, configured
 * through chained setters. The setters only store values. updateViews copies them into the layout
 * in onCreate and again on every show, so a change made after showing appears at the next show
 * call. Button clicks are only forwarded to OnClickBottomListener, which must dismiss the dialog
 * itself.
 */
package com.dorvarex.live2.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dorvarex.live2.ResourceIds

/**
 * The context must be non-null; a null value throws NullPointerException at the !!.
 */
class CommonMiddleTitleDialog(context: Context?) : Dialog(context!!, ResourceIds.style.CustomDialog) {

    private var title: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var hideNegativeButton: Boolean = false

    private var listener: OnClickBottomListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.layout.live_common_dialog_layout)
        updateViews()
        bindButtons()
    }

    private fun bindButtons() {
        // Clicks only call the listener. With no listener set, the buttons do nothing and the
        // dialog stays open.
        findViewById<Button>(ResourceIds.id.positive)?.setOnClickListener {
            listener?.onPositiveClick()
        }
        findViewById<Button>(ResourceIds.id.negative)?.setOnClickListener {
            listener?.onNegativeClick()
        }
    }

    private fun updateViews() {
        // A null or empty title hides the title view entirely.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(ResourceIds.id.tv_title)?.text = title
            findViewById<TextView>(ResourceIds.id.tv_title)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ResourceIds.id.tv_title)?.visibility = View.GONE
        }
        // Null or empty button texts keep whatever text the layout declares.
        if (!TextUtils.isEmpty(positiveText)) {
            findViewById<Button>(ResourceIds.id.positive)?.text = positiveText
        }
        if (!TextUtils.isEmpty(negativeText)) {
            findViewById<Button>(ResourceIds.id.negative)?.text = negativeText
        }
        if (hideNegativeButton) {
            findViewById<Button>(ResourceIds.id.negative)?.visibility = View.GONE
        } else {
            findViewById<Button>(ResourceIds.id.negative)?.visibility = View.VISIBLE
        }
    }

    override fun show() {
        // On the first call super.show creates the dialog and runs onCreate. Calling updateViews
        // afterwards applies setter changes made since then.
        super.show()
        updateViews()
    }

    fun getListener(): OnClickBottomListener? {
        return listener
    }

    /**
     * Each setter returns this, so calls chain, e.g. setTitle(t).setPositiveText(p).show().
     */
    fun setListener(listener: OnClickBottomListener?): CommonMiddleTitleDialog {
        this.listener = listener
        return this
    }

    fun setTitle(title: String?): CommonMiddleTitleDialog {
        this.title = title
        return this
    }

    fun setPositiveText(positiveText: String?): CommonMiddleTitleDialog {
        this.positiveText = positiveText
        return this
    }

    fun setNegativeText(negativeText: String?): CommonMiddleTitleDialog {
        this.negativeText = negativeText
        return this
    }

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }
}
