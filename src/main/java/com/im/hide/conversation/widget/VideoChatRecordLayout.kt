/*
 * A row that shows up to three call-record avatars and, when tapped, asks the guest client service
 * to open the call record list. setRecordData fills the image slots from the right. One record
 * uses slot chatRecord3, two records use chatRecord2 and chatRecord3, and three or more use all
 * three slots. Each avatar loads through Glide with the default avatar drawable as its
 * placeholder.
 */
package com.im.hide.conversation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.live.adapter.CallRecordEntity
import com.im.hide.AppResources
import tv.athena.core.axis.ServiceAxis

class VideoChatRecordLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, AppResources.LayoutRes2.video_chat_record_layout, this)
        // getService may return null, and in that case a tap does nothing.
        setOnClickListener {
            ServiceAxis.getService(IGuestClientService::class.java)?.launchCallRecordList(context)
        }
    }

    fun setRecordData(recordEntity: CallRecordEntity?) {
        // Null or empty input returns early and leaves any avatars already loaded unchanged.
        if (recordEntity == null || recordEntity.list.isEmpty()) return
        when (recordEntity.list.size) {
            1 -> {
                // A single record goes into the rightmost slot.
                GlideUtils.loadWithPlaceholder(findViewById<BorderSquareImageView>(AppResources.IdRes2.chatRecord3).getMainImageView(), recordEntity.list[0].avatar, AppResources.DrawableRes2.default_img_avatar_bg)
            }
            2 -> {
                // With two records, list[0] goes into chatRecord2 and list[1] into chatRecord3;
                // chatRecord1 keeps whatever it showed before.
                GlideUtils.loadWithPlaceholder(findViewById<BorderSquareImageView>(AppResources.IdRes2.chatRecord2).getMainImageView(), recordEntity.list[0].avatar, AppResources.DrawableRes2.default_img_avatar_bg)
                GlideUtils.loadWithPlaceholder(findViewById<BorderSquareImageView>(AppResources.IdRes2.chatRecord3).getMainImageView(), recordEntity.list[1].avatar, AppResources.DrawableRes2.default_img_avatar_bg)
            }
            else -> {
                // With three or more records, only the first three are shown. For example, five
                // records load list[0] to list[2] and skip the last two.
                GlideUtils.loadWithPlaceholder(findViewById<BorderSquareImageView>(AppResources.IdRes2.chatRecord1).getMainImageView(), recordEntity.list[0].avatar, AppResources.DrawableRes2.default_img_avatar_bg)
                GlideUtils.loadWithPlaceholder(findViewById<BorderSquareImageView>(AppResources.IdRes2.chatRecord2).getMainImageView(), recordEntity.list[1].avatar, AppResources.DrawableRes2.default_img_avatar_bg)
                GlideUtils.loadWithPlaceholder(findViewById<BorderSquareImageView>(AppResources.IdRes2.chatRecord3).getMainImageView(), recordEntity.list[2].avatar, AppResources.DrawableRes2.default_img_avatar_bg)
            }
        }
    }
}
