/*
 * Binds MatchTypeBean rows through a single item delegate that accepts every position. Because
 * rows are recycled, each bind resets the icon, title, price line, free-times badge, lock and
 * selection marks, and the background. Selection and login state are public fields read only at
 * bind time, so callers set them and then trigger a redraw, for example with setData. Taps on a
 * row go to the base adapter's item click listener together with the bound position.
 */
package com.dorvarex.guestclient.match.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.setVisible
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.MatchTypeBean
import tv.athena.util.common.SizeUtils

/**
 * Adapter listing the available match types.
 */
class MatchTypeListAdapter(context: Context, list: List<MatchTypeBean>) :
    MultiItemTypeAdapter<MatchTypeBean>(context, list) {

    /**
     * Index into mDatas of the highlighted row; nothing in this class changes it, and rows with id
     * 3 never show as selected even when the index matches.
     */
    var selectedPosition = 0
    /**
     * Nullable: only true counts as logged in, so null is handled the same as false when binding.
     */
    var isLogin: Boolean? = false

    /** Replaces the listed types and redraws. */
    fun setData(list: List<MatchTypeBean>) {
        // The caller's list reference is stored as it is, and the whole list is redrawn rather
        // than only the changed rows.
        mDatas = list
        notifyDataSetChanged()
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getItem(position: Int): MatchTypeBean? = mDatas.getOrNull(position)

    init {
        addItemViewDelegate(object : ItemViewDelegate<MatchTypeBean?> {
            override fun convert(holder: CommonViewHolder, bean: MatchTypeBean?, position: Int) {
                bindBean(holder, bean, position)
            }

            override fun getItemViewLayoutId(): Int {
                return ResourceIds.LayoutRes.dialog_match_type_item
            }

            override fun isForViewType(bean: MatchTypeBean?, position: Int): Boolean {
                return true
            }

            private fun bindBean(holder: CommonViewHolder, bean: MatchTypeBean?, position: Int) {
                // A null bean returns early, leaving the recycled row as it was last bound.
                if (bean == null) return
                // A null or empty icon falls back to the local default drawable instead of a
                // network load.
                if (!TextUtils.isEmpty(bean.icon)) {
                    GlideUtils.loadRounded(
                        holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.iconIv),
                        bean.icon,
                        ResourceIds.DrawableRes.bg_anchor_place_holder,
                        SizeUtils.dp2px(26f),
                        0
                    )
                } else {
                    holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.iconIv)
                        .setImageResource(ResourceIds.DrawableRes.match_type_random_default)
                }
                holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchTitleTv).text = bean.name

                if (bean.price > 0) {
                    // Picks the unit after the price; for example, price 5 on id 3 reads "5/" plus
                    // the min string, while on any other id it reads "5/" plus the str_match
                    // string.
                    val min = if (bean.id == 3) // goddess match type
                        context.resources.getString(ResourceIds.StringRes2.min)
                    else
                        context.resources.getString(ResourceIds.StringRes2.str_match)

                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).text = bean.price.toString() + "/" + min
                    // setCompoundDrawables draws nothing without bounds, so the coin is given a 12
                    // dp square first.
                    val drawableStart = context.getDrawable(ResourceIds.DrawableRes.match_drop_down_min_coin)
                    drawableStart?.let { it.setBounds(0, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(12f)) }
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv)
                        .setCompoundDrawables(drawableStart, null, null, null)
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).compoundDrawablePadding = SizeUtils.dp2px(4f)
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv)
                        .setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.match_type_item_coin))
                } else {
                    // A zero or negative price shows "Free" and clears the coin and padding, so a
                    // recycled paid row leaves no icon behind.
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).text = "Free"
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).setCompoundDrawables(null, null, null, null)
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).compoundDrawablePadding = 0
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv)
                        .setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.match_type_item_free))
                }

                if (bean.freeTimes > 0) {
                    val tv = holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.match_free_times_tv)
                    bindFreeTimes(tv, bean.freeTimes)
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout.
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.match_free_times_tv).visibility = View.INVISIBLE
                }

                // Login overrides the price and badge state set above: logged in shows the price
                // and always hides the badge, while logged out hides the price and leaves the
                // badge as set.
                if (isLogin == true) {
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).setVisible(true)
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.match_free_times_tv).setVisible(false)
                } else {
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchDesTv).setVisible(false)
                }

                // Id 3 gets the lock mark, no selection mark and a transparent background
                // regardless of selectedPosition.
                if (bean.id == 3) {
                    holder.itemView.findViewById<ConstraintLayout>(ResourceIds.IdRes2.root).setBackgroundResource(android.R.color.transparent)
                    holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.matchLockIv).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.matchSelIv).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(ResourceIds.IdRes2.matchTitleTv)
                        .setTextColor(context.resources.getColor(ResourceIds.ColorRes.match_type_goddess_title))
                } else {
                    holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.matchLockIv).visibility = View.GONE
                    if (selectedPosition == position) {
                        holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.matchSelIv).visibility = View.VISIBLE
                        holder.itemView.findViewById<ConstraintLayout>(ResourceIds.IdRes2.root).setBackgroundResource(ResourceIds.DrawableRes.match_type_item_sel_shape)
                    } else {
                        holder.itemView.findViewById<ImageView>(ResourceIds.IdRes2.matchSelIv).visibility = View.GONE
                        holder.itemView.findViewById<ConstraintLayout>(ResourceIds.IdRes2.root).setBackgroundResource(android.R.color.transparent)
                    }
                }

                // The listener is replaced on every bind, and the position it reports is the one
                // captured when this row was bound.
                holder.itemView.findViewById<ConstraintLayout>(ResourceIds.IdRes2.root).setOnClickListener { view ->
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(holder.itemView, holder, position)
                    }
                }
            }

            // The text is set before the background is chosen; for example, 2 free times gets the
            // gradient background and 5 gets the other one.
            private fun bindFreeTimes(tv: TextView, freeTimes: Int) {
                tv.visibility = View.VISIBLE
                tv.text = context.getString(ResourceIds.StringRes2.match_free_times, freeTimes)
                if (freeTimes <= 0) {
                    tv.visibility = View.INVISIBLE
                } else if (freeTimes <= 3) {
                    tv.setBackgroundResource(ResourceIds.DrawableRes.gradient_fc4949_ff36af_corners_30_bg)
                } else {
                    tv.setBackgroundResource(ResourceIds.DrawableRes.commonresource_bg_half_ff6a0eff_ff950eff)
                }
            }
        })
    }
}
