/*
 * Shows a centered, 300dp-wide description dialog over a transparent background, with a close
 * button as its only behavior. onCreateView inflates the layout, onViewCreated wires the button,
 * and onStart adjusts the window once the dialog exists. The fragment holds no state of its own,
 * and newInstance takes no arguments.
 */
package com.dorvarex.callme.personal.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.R
import kotlinx.android.synthetic.main.rich_description_dialog_layout.*

class RichLevelDescriptionDialogFragment : BaseDialog() {

    companion object Factory {
        fun newInstance(): RichLevelDescriptionDialogFragment {
            return RichLevelDescriptionDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.rich_description_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
        // If there is no window, the fresh params are built but discarded, since the write-back
        // below is also null-safe.
        val params = dialog?.window?.attributes ?: WindowManager.LayoutParams()
        params.width = DisplayUtils.dpToPx(300f)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    private fun initViews() {
        // closeBtn is the only control wired; tapping it dismisses the dialog.
        closeBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun getTagName(): String {
        return "RichLevelDescriptionDialogFragment"
    }
}
