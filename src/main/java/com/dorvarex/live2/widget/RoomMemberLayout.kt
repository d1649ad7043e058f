/*
 * Shows up to four member avatars and a "more" label for a room, and reports taps on them through
 * callbacks. The init block inflates the layout and builds avatarViews in reverse id order, from
 * avatar4 down to avatar1. setData and onClick both index that same list, so member N and tap
 * index N always refer to the same slot. setData hides the whole layout for an empty list and
 * hides unused slots. loadAvatar shows a slot again each time it is reused.
 */
package com.dorvarex.live2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.QuicUrlUtils
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.api.bean.RoomMemberBean

class RoomMemberLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    /**
     * Receives the tapped slot's index into avatarViews; while it is null, avatar taps are
     * ignored.
     */
    private var memberAvatarClickListener: ((Int) -> Unit)? = null
    private lateinit var avatarViews: List<ImageView>

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(ResourceIds.layout.room_member_layout, this, true)
        // Index 0 is avatar4 and index 3 is avatar1, so the first member goes into avatar4.
        avatarViews = listOf<ImageView>(
            findViewById(ResourceIds.id.avatar4),
            findViewById(ResourceIds.id.avatar3),
            findViewById(ResourceIds.id.avatar2),
            findViewById(ResourceIds.id.avatar1)
        )
        // Every avatar shares this layout as its listener, and onClick tells them apart by list
        // position.
        avatarViews.forEach { view ->
            view.setOnClickListener(this)
        }
    }

    fun setMoreBtnClickListener(callback: () -> Unit) {
        // Each call replaces the previous listener on tv_more, so only the latest callback runs.
        findViewById<TextView>(ResourceIds.id.tv_more).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                callback()
            }
        })
    }

    fun setMemberAvatarCLickListener(callback: (Int) -> Unit) {
        memberAvatarClickListener = callback
    }

    override fun onClick(v: View?) {
        //判断view，回调对应序号
        if (v in avatarViews)
            // For example, a tap on avatar2 finds it at position 2 and invokes the callback with
            // 2.
            memberAvatarClickListener?.invoke(avatarViews.indexOf(v))
    }

    fun setData(memberList: List<RoomMemberBean>?) {
        // A null or empty list hides the entire layout and leaves the slots untouched.
        if (memberList.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // Always walks all four slots: with 2 members, slots 0 and 1 (avatar4, avatar3) load
        // avatars and slots 2 and 3 (avatar2, avatar1) are hidden. Members past the fourth are not
        // shown.
        for (index in 0..3) {
            if (memberList.size > index) {
                loadAvatar(memberList.get(index)?.avatar_url, avatarViews.get(index))
            } else {
                avatarViews.get(index).visibility = View.GONE
            }
        }
    }

    /**
     * Writes into the same tv_more view that setMoreBtnClickListener makes clickable.
     */
    fun setMemberNum(num: String) {
        val tv =
            findViewById<TextView>(ResourceIds.id.tv_more)
        tv.text = num
    }

    private fun loadAvatar(s: String?, view: ImageView) {
        // Needed because an earlier setData call with a shorter list may have set this slot to
        // GONE.
        view.visibility = VISIBLE
        // A null URL is passed through as null, and a non-null URL first goes through
        // appendQuicParam. In both cases default_img_avatar_bg is passed as the drawable.
        GlideUtils.loadCircle(
            view,
            if (s != null) QuicUrlUtils.appendQuicParam(s) else null,
            ResourceIds.drawable.default_img_avatar_bg
        )
    }
}
