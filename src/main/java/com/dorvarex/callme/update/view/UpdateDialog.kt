/*
 * Shows each stage of the app update flow as a MessageDialog fragment in the given
 * FragmentManager. Every stage goes through show(), which puts title, message and an optional url
 * into the fragment's arguments. The checking and progress dialogs are kept in fields so that
 * hideChecking and the download-complete or download-error calls can dismiss them. The
 * found-version dialog is not kept and closes through its own buttons. onDownloadStart must run
 * before onDownloadProgress, because the percentage is written into the dialog that start created.
 */
package com.dorvarex.callme.update.view

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IUpdateDialog
import java.io.File

/**
 * Shows the update check and download on the screen that asked for it: "checking" while the
 * server is asked, the offered version with a button that opens its download page, and the
 * download's progress.
 */
@Suppress("DEPRECATION")
class UpdateDialog(private val fragmentManager: FragmentManager) : IUpdateDialog {
    private var checking: MessageDialog? = null
    private var progress: MessageDialog? = null

    /**
     * The text travels in the arguments Bundle rather than in fields, because a DialogFragment
     * that the system re-creates is built with its no-argument constructor and gets back only its
     * arguments. A null url leaves the dialog without buttons.
     */
    private fun show(title: String?, message: String, url: String? = null, tag: String): MessageDialog {
        val dialog = MessageDialog()
        dialog.arguments = Bundle().apply {
            putString("title", title)
            putString("message", message)
            putString("url", url)
        }
        dialog.show(fragmentManager, tag)
        return dialog
    }

    fun showChecking() {
        // The string is looked up through the first fragment already in the manager. When the
        // manager holds none, the placeholder text is shown instead.
        val message = fragmentManager.fragments.firstOrNull()?.getString(com.dorvarex.callme.R.string.update_checking) ?: "…"
        checking = show(null, message, tag = "update_checking")
    }

    fun hideChecking() {
        // dismissAllowingStateLoss also works after the host has saved its state. Clearing the
        // field makes a second call do nothing.
        checking?.dismissAllowingStateLoss()
        checking = null
    }

    override fun onUpdateFound(entity: UpdateEntity) {
        show(entity.versionName, entity.description, entity.url, "update_found")
    }

    fun onDownloadStart() {
        progress = show(null, "0%", tag = "update_progress")
    }

    fun onDownloadProgress(progress: Long, total: Long) {
        // The percent is progress * 100 / total in Long arithmetic, so 512 of 2048 gives 25%. A
        // total of zero or less leaves the text as it is. If the dialog is not created yet, the
        // cast yields null and the update is skipped.
        if (total > 0) (this.progress?.dialog as? AlertDialog)?.setMessage("${progress * 100 / total}%")
    }

    fun onDownloadCompleted(file: File, updateEntity: UpdateEntity) {
        // Completion and failure both only close the progress dialog; the file, entity and
        // throwable are not used here.
        progress?.dismissAllowingStateLoss()
        progress = null
    }

    fun onDownloadError(throwable: Throwable) {
        progress?.dismissAllowingStateLoss()
        progress = null
    }

    class MessageDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val url = arguments?.getString("url")
            val builder = AlertDialog.Builder(activity)
                .setTitle(arguments?.getString("title"))
                .setMessage(arguments?.getString("message"))
            // Only a dialog with a non-empty url gets OK and Cancel. OK opens the url with
            // ACTION_VIEW, and Cancel just closes the dialog.
            if (!url.isNullOrEmpty()) {
                builder.setPositiveButton(android.R.string.ok) { _, _ ->
                    activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }.setNegativeButton(android.R.string.cancel, null)
            }
            return builder.create()
        }
    }
}
