/*
 * Binds each OnlineUserInfo to an online_user_item row. convert hands every row to bindItem, which
 * loads the avatar with a placeholder, sets the nickname, resizes the avatar and registers a child
 * click on it. The avatar height comes from itemWidth, which is computed once per adapter from the
 * display width; for example, 1080px minus 360px for 120dp at density 3, divided by 3, gives
 * 240px.
 */
package com.dorvarex.callme.onlineuser.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.onlineuser.OnlineUserResIds
import com.dorvarex.callme.onlineuser.model.OnlineUserInfo
import tv.athena.util.common.SizeUtils

class OnlineUserListAdapter(list: MutableList<OnlineUserInfo>) : BaseQuickAdapter<OnlineUserInfo, BaseViewHolder>(OnlineUserResIds.layout.online_user_item,list) {

    companion object

    // three columns sharing the screen width minus 120dp
    private val itemWidth = (DisplayUtils.getDisplayMetrics().widthPixels - SizeUtils.dp2px(120f))/3

    override fun convert(helper: BaseViewHolder, item: OnlineUserInfo?) {
        this.bindItem(helper,item)
    }
    protected fun bindItem(helper: BaseViewHolder, info: OnlineUserInfo?){
        //头像
        val groupAvatarIv = helper.getView<ImageView>(OnlineUserResIds.id.avatarIv)
        // A null item gives an empty URL and nickname, so the placeholder shows instead of stale
        // content.
        val groupAvatarImage = info?.avatar ?: ""
        GlideUtils.loadWithPlaceholder(groupAvatarIv, groupAvatarImage, OnlineUserResIds.drawable.default_img_avatar_bg)
        //name
        val groupTv = info?.nickname ?: ""
        helper.setText(OnlineUserResIds.id.nickname,groupTv)
        val position = helper.layoutPosition

        groupAvatarIv.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            // The row at layout position 1 gets a 72dp top margin and every other row 32dp; the
            // position is read on each bind, so a moved row gets its margin recomputed.
            params.topMargin = SizeUtils.dp2px(if (position == 1) 72f else 32f)
            // Only the height is set; the width is left to the layout.
            params.height = itemWidth
            it.layoutParams = params
        }

        // Clicks on the avatar reach the adapter's child-click listener rather than the item-click
        // listener.
        helper.addOnClickListener(OnlineUserResIds.id.avatarIv)
    }
}
