/*
 * Binds ContactBean rows: an avatar with a tappable head and the nickname. Non-official users also
 * get an optional age with a sex icon and colour, an optional region, and a letter header. The
 * header shows only when the row's position equals the first data index that shares its uppercased
 * first indexStr character, so a list sorted by indexStr gets one header per letter group.
 * Visibility is set on both sides of each check because row views are recycled and would otherwise
 * keep the previous contact's state.
 */
package com.dorvarex.callme.contacts.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.contacts.ContactsResources
import com.dorvarex.callme.framework.glide.GlideUtils
import tv.athena.util.common.SizeUtils
import tv.athena.widget.image.CircleImageView
import java.util.Locale

class ContactListAdapter : BaseQuickAdapter<com.dorvarex.callme.commonresource.entity.ContactBean, BaseViewHolder>(ContactsResources.Layout.layout_item_contact){
    /**
     * This is the 2dp gap between the sex icon and the age text, converted to pixels once per
     * adapter.
     */
    private val iconPadding = SizeUtils.dp2px(2f)


    override fun convert(helper: BaseViewHolder, item: com.dorvarex.callme.commonresource.entity.ContactBean?) {
        bindContact(helper, item)
    }

    /**
     * 绑定联系人
     */
    protected fun bindContact(helper: BaseViewHolder, bean: com.dorvarex.callme.commonresource.entity.ContactBean?) {
        if (bean == null)return
        // Registering the head view as a child click target sends avatar taps to the adapter's
        // child-click listener.
        helper.addOnClickListener(ContactsResources.Id.iv_contact_head)
                .let { view ->
                    GlideUtils.loadWithPlaceholder(view.getView<CircleImageView>(ContactsResources.Id.iv_contact_head), bean.avatar, ContactsResources.Drawable.ic_contact_default_avatar)
                }

        val nickNameView = helper.getView<TextView>(ContactsResources.Id.tv_contact_name).apply { text = bean.nickname }

        val attrsLayout = helper.getView<View>(ContactsResources.Id.layout_attrs)
        val tagView = helper.getView<TextView>(ContactsResources.Id.tv_tag)

        if (bean.officialUser) {
            // Official accounts show neither the attribute row nor the letter header.
            attrsLayout.visibility = View.GONE
            tagView.visibility = View.GONE
        } else{
            attrsLayout.visibility = View.VISIBLE
            val sexAgeView = helper
                    .getView<TextView>(ContactsResources.Id.tv_contact_sex)

            // Elvis binds tighter than >, so a null age counts as 0 and hides the age view. For
            // example, an age of 25 shows "25".
            if ( bean.age ?: 0 > 0 ) {
                sexAgeView.visibility = View.VISIBLE
                sexAgeView.text = bean.age.toString()

                // The value -1 means no icon. setDrawableWithPadding then clears both the drawable
                // and the padding, so a recycled view does not keep the old sex icon.
                var iconRes = -1
                when {
                    bean.sex == 1 -> {
                        iconRes = ContactsResources.Drawable.ic_contact_male
                        sexAgeView
                                .setTextColor(0xff4eb4ff.toInt())
                    }
                    bean.sex == 2 -> {
                        iconRes = ContactsResources.Drawable.ic_contact_female
                        sexAgeView
                                .setTextColor(0xffff7a7a.toInt())
                    }
                    else -> iconRes = -1
                }

                setDrawableWithPadding(sexAgeView, iconRes, iconPadding)
            }else{
                sexAgeView.visibility = View.GONE
            }

            helper
                    .getView<TextView>(ContactsResources.Id.tv_contact_country)
                    .apply {
                        if (bean.region.isNullOrEmpty()) {
                            visibility = View.GONE
                        }else{
                            visibility = View.VISIBLE
                            text = bean.region
                        }
                    }

            // Example: with data indexStr values "Amy", "anna" and "Bob", the "anna" row at
            // position 1 maps to 'A', which first occurs at 0, so its header stays hidden.
            val indexPosition = findIndexPosition(bean.indexStr.toUpperCase(Locale.ENGLISH)[0])
            if (helper.adapterPosition == indexPosition) {

                tagView.visibility = View.VISIBLE

                tagView.text = bean.indexStr
            } else {
                tagView.visibility = View.GONE
            }
        }
    }

    /**
     * Places the icon left of the text at its intrinsic size.
     */
    private fun setDrawableWithPadding(view: TextView, iconResId: Int, padding: Int) {
        if (iconResId == -1) {
            view.compoundDrawablePadding = 0
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = mContext.getDrawable(iconResId)
            view.compoundDrawablePadding = padding
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null , null, null)
        }
    }

    /**
     * Scans data linearly from the start, once per bound row. It returns the first position whose
     * uppercased first indexStr character equals c, or -1 if none does.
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
