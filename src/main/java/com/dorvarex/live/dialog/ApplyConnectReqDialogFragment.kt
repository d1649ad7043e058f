/*
 * A DialogFragment whose whole view is a TextView that lists applicants' nicknames, one per line.
 * Its listener is added to the link-mic service in onStart and removed in onStop, so updates show
 * only while the fragment is started. If ServiceAxis returns no service, nothing is registered and
 * the text stays empty.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.link_mic.ILinkMicService

/**
 * Lists who is applying to connect with the anchor, as the link-mic service reports it while the
 * dialog is open.
 */
class ApplyConnectReqDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ApplyConnectReqDialogFragment()
    }

    private var listText: TextView? = null

    private val applyListener = object : ILinkMicService.AbsLinkMicEventListener() {
        override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {
            // Each update replaces the whole text. Users named A and B give "A\nB", an empty list
            // clears it, and before onCreateView sets listText the update is dropped.
            listText?.text = info.connectInfoUserList.joinToString("\n") { it.nickName }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(requireContext()).also { listText = it }
    }

    override fun onStart() {
        super.onStart()
        ServiceAxis.getService(ILinkMicService::class.java)?.addLinkMicEventListener(applyListener)
    }

    override fun onStop() {
        ServiceAxis.getService(ILinkMicService::class.java)?.removeLinkMicEventListener(applyListener)
        super.onStop()
    }
}
