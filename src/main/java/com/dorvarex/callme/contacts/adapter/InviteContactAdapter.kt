/*
 * Binds InviteContactBean rows: an invite button routed to the child-click listener, the name, and
 * an avatar loaded from a Uri. A letter tag appears only on the first row of each group that
 * shares an uppercased first indexStr character.
 */
package com.dorvarex.callme.contacts.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.contacts.ContactsResources
import com.dorvarex.callme.framework.glide.GlideUtils
import java.util.Locale

class InviteContactAdapter : BaseQuickAdapter<InviteContactBean, BaseViewHolder>(ContactsResources.Layout.layout_item_invite_contact) {

    override fun convert(helper: BaseViewHolder, item: InviteContactBean) {
        bindInvite(helper, item)
    }

    /**
     * 绑定邀请联系人
     */
    protected fun bindInvite(helper: BaseViewHolder, item: InviteContactBean) {

        helper.addOnClickListener(ContactsResources.Id.tv_invite)

        val indexPosition = findIndexPosition(item.indexStr.toUpperCase(Locale.ENGLISH)[0])
        if (helper.adapterPosition == indexPosition) {
            // With this holder, setGone(id, true) shows the view and false hides it, so only the
            // first row of a group shows the tag.
            helper.setGone(ContactsResources.Id.tv_tag, true)
            helper.setText(ContactsResources.Id.tv_tag, item.indexStr)
        } else {
            helper.setGone(ContactsResources.Id.tv_tag, false)
        }

        helper.setText(ContactsResources.Id.tv_contact_name, item.name)
        val view = helper.getView<ImageView>(ContactsResources.Id.iv_contact_head)

        val uri = item.avatar
        GlideUtils.loadUri(view, uri, ContactsResources.Drawable.ic_contact_default_avatar)
    }

    /**
     * Returns the first data position whose uppercased first indexStr character is c, or -1 if
     * there is none.
     */
    private fun findIndexPosition(c: Char): Int {
        val size = this.data.size
        for (i in 0 until size) {
            if (this.data[i].indexStr.toUpperCase(Locale.ENGLISH)[0] == c) {
                return i
            }
        }
        return -1
    }
}
