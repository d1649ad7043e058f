package com.im.hide.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.im.hide.R

/**
 * Reminds the anchor, once chat rewards are being earned, to invite the user to a video call; confirming runs
 * the callback.
 */
class ImVideoChatRemindDialogFragment : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // create sets the caller's callback; a fragment the system recreates has none, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.im_video_chat_remind)
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(R.string.cancel, null)
            .create()

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, TAG)
    }

    companion object {
        private const val TAG = "ImVideoChatRemindDialogFragment"

        @JvmStatic
        fun create(onConfirm: () -> Unit) = ImVideoChatRemindDialogFragment().apply { this.onConfirm = onConfirm }
    }
}
