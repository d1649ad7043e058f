/*
 * Base class for bottom-sheet fragments. It builds the dialog as a FixHeightBottomSheetDialog with
 * the UserCardBottomDialog style, with no title, dismissal on an outside touch and a transparent
 * window background.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.dorvarex.callme.framework.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is created.
        return FixHeightBottomSheetDialog(activity!!, ResourceIds.style.UserCardBottomDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

}
