/*
 * Presents a dimmed dialog with three text options for adding a friend (by ID, from contacts, or
 * cancel) and forwards the choice to the listener given at construction. Every option dismisses
 * the dialog before calling its listener method, so each callback runs with this dialog already
 * closed.
 */
package com.dorvarex.callme.contacts.widget

import android.content.Context
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.contacts.ContactsResources

class AddFriendsDialog(context: Context, val listener: OnAddFriendsListener) :
    BaseDialog(context, ContactsResources.style.DialogStyleWithDim) {
    override fun getLayoutId() = ContactsResources.layout.layout_dialog_add_friends


    interface OnAddFriendsListener {
        fun addById()
        fun addByContacts()
        fun cancel()
    }

    override fun bindClickListeners() {
        findViewById<TextView>(ContactsResources.id.tv_add_by_id).setOnClickListener {
            dismiss()
            listener.addById()
        }

        findViewById<TextView>(ContactsResources.id.tv_add_by_contacts).setOnClickListener {
            dismiss()
            listener.addByContacts()
        }

        // Cancel is also reported to the listener, unlike in the invite dialog.
        findViewById<TextView>(ContactsResources.id.tv_cancel).setOnClickListener {
            dismiss()
            listener.cancel()
        }
    }
}
