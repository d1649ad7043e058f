/*
 * Builds a full-width dialog pinned to the bottom of the screen from the layout set in onCreate,
 * using the host EditPageFragment's context, which must be non-null at construction or the !!
 * throws.
 */
package com.dorvarex.callme.personal.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.fragment.EditPageFragment
import tv.athena.util.e.b

class UnacceptPhotosDialog(private val editPageFragment: EditPageFragment, private val onAction: Runnable) :
    Dialog(editPageFragment.context!!, ResourceIds.StyleRes.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout.unacceptable_photos_sample)
        configureWindow()
        bindClickListeners()
    }

    private fun configureWindow() {
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun bindClickListeners() {
        b.a(findViewById<ImageView>(ResourceIds.Id.closeIv)) {
            cancel()
        }

        // The confirm block runs onAction before cancelling, so the caller's action happens while
        // the dialog is still showing; the close block only cancels.
        b.a(findViewById<TextView>(ResourceIds.Id.confirmTv)) {
            onAction.run()
            cancel()
        }
    }
}
