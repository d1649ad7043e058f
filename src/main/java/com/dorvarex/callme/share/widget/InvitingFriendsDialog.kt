/*
 * A dialog that offers three invite channels and reports the chosen one to a listener as an
 * integer code. Like the referral dialog, it uses a transparent background and ignores outside
 * taps and the back key. Callers set the listener before showing it, and each channel tap
 * dismisses the dialog and then calls the listener.
 */
package com.dorvarex.callme.share.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.share.ShareResourceIds

class InvitingFriendsDialog : BaseDialog(){

    companion object

    /**
     * When null, channel taps only dismiss the dialog.
     */
    private var inviteListener: OnInviteTypeClickListener? = null

    interface OnInviteTypeClickListener {
        fun onClick(type: Int)
    }

    fun setInviteListener(inviteListener: OnInviteTypeClickListener?): InvitingFriendsDialog {
        this.inviteListener = inviteListener
        return this
    }


    override fun getDialogName(): String = InvitingFriendsDialog::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return inflater.inflate(ShareResourceIds.layout.layout_dialog_inviting_friends, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The cancel icon dismisses without calling the listener.
        val ivFillCancel: ImageView = requireView().findViewById(ShareResourceIds.id.iv_invite_cancel)
        ivFillCancel.setOnClickListener {
            dismiss()
        }
        // Each icon maps to a fixed code: this one to 1, SMS to 2 and copy-link to 3. The listener
        // runs after dismiss has been requested.
        val ivInviteWhatsApp: ImageView = requireView().findViewById(ShareResourceIds.id.iv_invite_whatsapp)
        ivInviteWhatsApp.setOnClickListener {
            dismiss()
            inviteListener?.onClick(1)
        }
        val ivInviteSms: ImageView = requireView().findViewById(ShareResourceIds.id.iv_invite_sms)
        ivInviteSms.setOnClickListener {
            dismiss()
            inviteListener?.onClick(2)
        }
        val ivInviteCopyLink: ImageView = requireView().findViewById(ShareResourceIds.id.iv_invite_copylink)
        ivInviteCopyLink.setOnClickListener {
            dismiss()
            inviteListener?.onClick(3)
        }
    }
}
