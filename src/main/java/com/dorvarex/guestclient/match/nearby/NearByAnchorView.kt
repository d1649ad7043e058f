/*
 * Builds a vertical list of anchor rows inside the frame. Each setData call drops the previous
 * rows and adds one row per anchor, with a circular avatar and the distance text, then makes the
 * view visible. A tap on a row passes that anchor to the listener set through setClickListener.
 * The VIP flag and the user info are only stored by their setters.
 */
package com.dorvarex.guestclient.match.nearby

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorInfoVo

/**
 * The nearby anchors around the user (synthetic id anim2 in fragment_nearby): one avatar and
 * distance per anchor; a tap hands the anchor to the click listener.
 */
class NearByAnchorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val anchorsLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var clickListener: ((AnchorInfoVo) -> Unit)? = null
    private var isVip = false
    private var info: UserInfo? = null

    init {
        addView(anchorsLayout)
    }

    fun setVIP(vip: Boolean) {
        isVip = vip
    }

    fun setMInfo(user: UserInfo) {
        info = user
    }

    fun setClickListener(listener: (AnchorInfoVo) -> Unit) {
        clickListener = listener
    }

    fun setData(list: List<AnchorInfoVo>) {
        // Clearing first keeps repeated calls from stacking rows. An empty list leaves no rows but
        // still makes the view visible.
        anchorsLayout.removeAllViews()
        list.forEach { anchor ->
            val row = LinearLayout(context)
            val avatar = ImageView(context)
            GlideUtils.loadCircle(avatar, anchor.avatar, R.drawable.default_img_avatar_bg)
            row.addView(avatar)
            row.addView(TextView(context).apply { text = anchor.distance })
            // The listener is read at tap time, so it can be set before or after setData, and taps
            // do nothing while it is null.
            row.setOnClickListener { clickListener?.invoke(anchor) }
            anchorsLayout.addView(row)
        }
        visibility = View.VISIBLE
    }
}
