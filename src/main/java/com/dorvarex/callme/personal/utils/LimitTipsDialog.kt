/*
 * Shows a tip dialog whose text depends on whether a public or a private album is involved, with a
 * delete button and a cancel button. Callers configure it through the chaining setters before it
 * is shown. The views are filled in once the activity is created, so the album flag is read at
 * that point.
 */
package com.dorvarex.callme.personal.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.ResourceIds
import kotlinx.android.synthetic.main.layout_limit_tip_dialog.*

class LimitTipsDialog: BaseDialog() {

    interface IOnClickListener {
        fun onDeleteClick()
    }
    private var isPublicAlbum = false

    // This must be set before the delete button is tapped, because reading the lateinit field
    // unset throws UninitializedPropertyAccessException.
    private lateinit var mListener: IOnClickListener

    fun setListener(listener: IOnClickListener): LimitTipsDialog {
        this.mListener = listener
        return this
    }

    fun setPublicAlbum(isPublicAlbum: Boolean): LimitTipsDialog {
        this.isPublicAlbum = isPublicAlbum
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside taps and back presses do not close the dialog, so only the two buttons dismiss
        // it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return inflater.inflate(ResourceIds.Layout2.layout_limit_tip_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        if (isPublicAlbum) {
            content_tv.text = context?.getString(ResourceIds.Str.delete_public_album_tips)
        } else {
            content_tv.text = context?.getString(ResourceIds.Str.delete_private_album_tips)
        }
        go_to_delete_iv.setOnClickListener {
            // The dialog is dismissed first, then the listener is told.
            dismiss()
            mListener.onDeleteClick()
        }
        cancel_iv.setOnClickListener {
            dismiss()
        }
    }

    override fun getDialogTag(): String {
        return LimitTipsDialog::class.java.simpleName
    }
}
