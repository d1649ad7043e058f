/*
 * Shows a dimmed invite dialog whose two options send an invite by message or by WhatsApp through
 * the listener passed in at construction. It reuses the view IDs tv_add_by_id and
 * tv_add_by_contacts for those two options, so its layout must define them, along with tv_cancel.
 */
package com.dorvarex.callme.contacts.widget

import android.content.Context
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.contacts.ContactsResources

class InviteFriendsDialog(context: Context, val listener: OnInviteFriendsListener) :
    BaseDialog(context, ContactsResources.style.DialogStyleWithDim) {
    override fun getLayoutId() = ContactsResources.layout.layout_dialog_invite_friends


    interface OnInviteFriendsListener {
        fun inviteByMessage()
        fun inviteByWhatsApp()
    }

    override fun bindClickListeners() {
        findViewById<TextView>(ContactsResources.id.tv_add_by_id).setOnClickListener {
            dismiss()
            listener.inviteByMessage()
        }

        findViewById<TextView>(ContactsResources.id.tv_add_by_contacts).setOnClickListener {
            dismiss()
            listener.inviteByWhatsApp()
        }

        // Cancel only dismisses the dialog; the listener has no cancel method, so it is never
        // told.
        findViewById<TextView>(ContactsResources.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
