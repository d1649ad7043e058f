/*
 * Lists group rooms with their name, hot count and up to four avatars. Each room shows either a
 * lock-icon secret-party label or a join label that can carry a coin price. setData replaces the
 * list and addData appends to it, each with the matching RecyclerView notification. The class also
 * serves Glide's ListPreloader, giving one room per position, that room's first avatar as the
 * request, and one fixed size for every item.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.dorvarex.callme.commonresource.CenteredImageSpan
import com.dorvarex.callme.framework.commonadapter.CommonAdapter
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.toQuicUrl
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.MultiRoom
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.live.api.isSpecialRoomType
import com.yy.simpleui.util.SpannableUtil
import kotlin.math.min

class GroupChatListAdapter(context: Context, dataList: List<MultiRoom>) :
    CommonAdapter<MultiRoom>(context, ResourceIds.LayoutRes2.item_group_chat_list, dataList),
    ListPreloader.PreloadModelProvider<MultiRoom>, ListPreloader.PreloadSizeProvider<MultiRoom> {

    /**
     * Pixel value passed to buildRoundedRequest for every preload request.
     */
    private var itemSpacing = DisplayUtils.dpToPx(15f)
    /**
     * Returned as the width and height for every preloaded item.
     */
    private val preloadSizes = intArrayOf(164, 226)

    fun getData(): List<MultiRoom> = mDatas

    /** Replaces the listed rooms (a first page). */
    fun setData(rooms: List<MultiRoom>) {
        // Copies the input, so later changes to the caller's list do not reach the adapter.
        mDatas = ArrayList(rooms)
        notifyDataSetChanged()
    }

    /** Appends a further page of rooms. */
    fun addData(rooms: List<MultiRoom>) {
        val start = mDatas.size
        // Builds a new list. With 10 rooms shown and 5 added, start is 10 and positions 10 to 14
        // are reported as inserted.
        mDatas = mDatas + rooms
        notifyItemRangeInserted(start, rooms.size)
    }

    override fun convert(holder: CommonViewHolder?, mr: MultiRoom?, position: Int) {
        // A null holder or room leaves the view unbound.
        if (holder == null || mr == null) {
            return
        }
        LogHelper.logError("GroupChatListAdapter", "convert position $position")
        with(holder.itemView) {
            val anchorImgs = arrayListOf<ImageView>(
                findViewById(ResourceIds.IdRes2.iv_anchor1),
                findViewById(ResourceIds.IdRes2.iv_anchor2),
                findViewById(ResourceIds.IdRes2.iv_anchor3),
                findViewById(ResourceIds.IdRes2.iv_anchor4)
            )
            findViewById<TextView>(ResourceIds.IdRes2.group_name).text = mr.name
            findViewById<TextView>(ResourceIds.IdRes2.group_hot).text = mr.hot.toString()
            // With two avatars, the first two image views load them and the other two are hidden.
            // Avatars past the fourth are never shown.
            anchorImgs.forEachIndexed { index, imageView ->
                if (index < mr.avatarList.size) {
                    GlideUtils.loadWithPlaceholder(
                        imageView, mr.avatarList[index].toQuicUrl(),
                        ResourceIds.DrawableRes2.bg_anchor_place_holder)
                    imageView.visibility = View.VISIBLE
                } else {
                    imageView.visibility = View.GONE
                }
            }
            // Special room types show the secret-party label and hide the join label. Other rooms
            // do the reverse.
            if (mr.roomType.isSpecialRoomType()) {
                findViewById<TextView>(ResourceIds.IdRes2.tv_secret_party).visibility =
                        View.VISIBLE
                findViewById<TextView>(ResourceIds.IdRes2.tv_join).visibility =
                        View.GONE
                val drawable = AppCompatResources.getDrawable(context, ResourceIds.DrawableRes2.private_lock_multi_room)
                // If the drawable cannot be loaded, the label's text is left as it was.
                if (drawable != null) {
                    // The bounds span -6 to 6 dp across and -6 to 8 dp down, a 12 by 14 dp icon
                    // shifted up and left.
                    drawable.setBounds(
                        DisplayUtils.dpToPx(-6f),
                        DisplayUtils.dpToPx(-6f),
                        DisplayUtils.dpToPx(6f),
                        DisplayUtils.dpToPx(8f)
                    )
                    val centeredImageSpan = CenteredImageSpan(drawable)
                    // The "1" is a placeholder character that the image span draws over.
                    val spanText = SpannableUtil.newInstance()
                        .append("1", centeredImageSpan)
                        .append("  ")
                        .append(context.getString(ResourceIds.StringRes2.secret_party))
                    findViewById<TextView>(ResourceIds.IdRes2.tv_secret_party).run {
                        text = spanText.build()
                    }
                }
            } else {
                findViewById<TextView>(ResourceIds.IdRes2.tv_secret_party).visibility =
                        View.GONE
                findViewById<TextView>(ResourceIds.IdRes2.tv_join).visibility =
                        View.VISIBLE
                val drawable = AppCompatResources.getDrawable(context, ResourceIds.DrawableRes2.small_coin)
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        DisplayUtils.dpToPx(-2f),
                        DisplayUtils.dpToPx(12f),
                        DisplayUtils.dpToPx(10f)
                    )
                    val centeredImageSpan =
                        CenteredImageSpan(drawable)
                    val ssb = SpannableUtil.newInstance()
                        .append(context.getString(ResourceIds.StringRes2.join_group_party))

                    // The price suffix is added only when logging is enabled and payCount is above
                    // zero. For example, payCount 5 appends "(5 ", the coin icon and " )", with
                    // the text at 12 dp.
                    if (BasicConfig.isLoggingEnabled && mr.payCount > 0) {
                        ssb.append(
                            "(" + mr.payCount + " ", AbsoluteSizeSpan(
                                12,
                                true
                            )
                        )
                            .append("1", centeredImageSpan)
                            .append(" )", AbsoluteSizeSpan(12, true))
                    }
                    findViewById<TextView>(ResourceIds.IdRes2.tv_join).run {
                        text = ssb.build()
                    }
                }
            }
        }

    }

    /**
     * An empty avatarList returns null, so nothing is preloaded for that room.
     */
    override fun getPreloadRequestBuilder(item: MultiRoom): RequestBuilder<*>? {
        LogHelper.logWarning("AnchorListAdapter", "getPreloadRequestBuilder position = ${datas.indexOf(item)}")
        // Only the first avatar is preloaded. A room with no avatars gets no request.
        val firstAvatar = item.avatarList.firstOrNull() ?: return null
        return GlideUtils.buildRoundedRequest(mContext, firstAvatar.toQuicUrl(),
                ResourceIds.DrawableRes2.bg_anchor_place_holder, itemSpacing, 0)
    }

    override fun getPreloadItems(position: Int): List<MultiRoom> {
        if (datas.isEmpty()) {
            return datas
        }

        // This yields one room per position. For example, position 4 in a list of 5 gives
        // subList(4, 5).
        val endIndex = min(position + 1, datas.size)
        LogHelper.logError("GroupChatListAdapter", "convert getPreloadItems position $position endIndex $endIndex")
        return datas.subList(position, endIndex)
    }

    override fun getPreloadSize(item: MultiRoom, adapterPosition: Int, itemPosition: Int): IntArray? {
        return preloadSizes
    }
}
