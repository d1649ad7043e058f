/*
 * Shows an announcement popup built from one image: newInstance stores the image and link URLs,
 * onViewCreated loads the image, wires the image and close views and reports a shown event. A tap
 * on the image routes to the link, reports a click event and dismisses. The flag reportOnDestroy
 * connects the click handler to onDestroy: it starts true, so any other way the dialog goes away
 * reports a close event, while the image click clears it first so that path reports only the
 * click. onDestroyView unregisters the dialog from the showing dispatcher under the same name that
 * getDialogName returns.
 */
package com.dorvarex.guestclient.announcement

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog

class AnnouncementDialog : BaseDialog() {
    companion object {
        /**
         * Both URLs are set directly on the new instance, before it is shown.
         */
        fun newInstance(linkUrl: String, picUrl: String) = AnnouncementDialog().apply {
            this.linkUrl = linkUrl
            this.picUrl = picUrl
        }
    }

    private var picUrl: String? = null
    private var linkUrl: String? = null
    /**
     * Only the image click sets this to false, so every other dismissal reaches the close report
     * in onDestroy.
     */
    private var reportOnDestroy: Boolean = true

    override fun getDialogName(): String {
        return "AnnouncementDialog"
    }

    override fun onResume() {
        super.onResume()
        KLog.info("AnnouncementDialog", "onResume")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_announcement, container, false)
    }

    private fun setupViews() {
        LogHelper.logWarning("AnnouncementDialog", "picUrl:$picUrl linkUrl:$linkUrl")
        GlideUtils.load(requireView().findViewById<ImageView>(R.id.announcement_pic), picUrl)

        requireView().findViewById<ImageView>(R.id.announcement_pic).setOnClickListener{
            ServiceAxis.get(IOperationApi::class.java)?.route(linkUrl, activity)
            ServiceAxis.get(IEventReporter::class.java)?.run {
                this.reportEvent("30406", "0001")
            }
            // This has to come before dismiss, so that the later onDestroy sees false and skips
            // the close report.
            reportOnDestroy = false
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener{
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews calls requireView, so it can run only from here, after the view exists.
        setupViews()
        ServiceAxis.get(IEventReporter::class.java)?.run {
            this.reportEvent("30405", "0002")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The key matches getDialogName, so this removes the entry registered for this dialog.
        ServiceAxis.get(IDialogShowingDispatcher::class.java)?.removeDialogDelegate(requireActivity(), "AnnouncementDialog")
    }

    override fun onDestroy() {
        super.onDestroy()

        if (reportOnDestroy) {
            ServiceAxis.get(IEventReporter::class.java)?.run {
                this.reportEvent("30407", "0001")
            }
        }
    }
}
