/*
 * Shows a plain alert with the tip text and one confirm button that just closes it.
 */
package com.im.hide.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.im.hide.R

/**
 * Explains the anchor's chat reward (shown from the reward list's header).
 */
class ImRewardHeaderTipDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.im_reward_header_tip)
            .setPositiveButton(R.string.confirm, null)
            .create()

    /**
     * Does nothing unless the context is a FragmentActivity, so a null or plain context shows no
     * dialog.
     */
    fun show(context: Context?) {
        val activity = context as? FragmentActivity ?: return
        show(activity.supportFragmentManager, TAG)
    }

    companion object {
        /**
         * The tag under which show adds the fragment to the manager.
         */
        private const val TAG = "ImRewardHeaderTipDialogFragment"

        @JvmStatic
        fun newInstance() = ImRewardHeaderTipDialogFragment()
    }
}
