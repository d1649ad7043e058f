/*
 * Shows user profiles in a RecyclerView, where each item is either a data row or an empty-data
 * placeholder. setItems replaces the whole list and refreshes every row. appendItems adds to the
 * end, and it has no effect until setItems has supplied a list. getItemViewType picks the layout
 * from each item's flag, and onCreateViewHolder inflates that layout. onBindViewHolder fills only
 * data rows: avatar, name with VIP styling, age and sex badge, region, last-online time and coin
 * tier icon.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.DateUtils
import com.dorvarex.callme.personal.ResourceIds

import tv.athena.util.common.SizeUtils

class ILikeAdapter(private var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setItems gets a non-null list, and getItemCount reports 0 until then.
     */
    private var items: ArrayList<ILikeBean>? = null
    /**
     * Pixel gap between a left drawable and its text. The small gap is used for the sex badge and
     * the large one is the default for the name.
     */
    private val smallPadding = SizeUtils.dp2px(2f)
    private val largePadding = SizeUtils.dp2px(4f)

    /**
     * A null argument is ignored and the current list is kept. Otherwise the adapter keeps the
     * caller's list object itself, so later appends change that same list.
     */
    fun setItems(items: ArrayList<ILikeBean>?) {
        if (null == items) return
        if (null == this.items) {
            this.items = ArrayList()
        }
        this.items = items
        notifyDataSetChanged()
    }

    fun appendItems(items: ArrayList<ILikeBean>?) {
        // This does nothing when either list is null, so setItems must have supplied a list first.
        if (null == items || null == this.items) return
        this.items?.addAll(items)
        // The insertion range starts at the old size. For example, with 10 items and 5 appended,
        // the size becomes 15, the start is 10 and the count is 5.
        notifyItemRangeInserted(this.items!!.size - items.size, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        // Type 1 comes from getItemViewType and means a data row. Any other type gets the
        // empty-data layout.
        if (viewType == 1) {
            viewHolder = TypeDataViewHolder(LayoutInflater.from(context).inflate(ResourceIds.Layout2.i_like_item, parent, false))
        } else {
            val view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.layout_empty_data, parent, false)
            viewHolder = TypeEmptyViewHolder(view)
        }
        return viewHolder
    }


    override fun getItemCount(): Int {
        return if (null == items) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TypeDataViewHolder) {
            val itemData = items?.get(position) ?: return
            GlideUtils.load(holder.avatarView, itemData.avatar)

            holder.nameView.text = itemData.nickname
            // Both branches set the icon and the colour, because recycled views still carry the
            // previous row's styling.
            if (itemData.vip == 1) {
                setDrawableLeft(holder.nameView, ResourceIds.Drawable2.hc_icon_list_vip)
                holder.nameView.setTextColor(context.resources.getColor(ResourceIds.Color2.vip_user_name_color))
            } else {
                setDrawableLeft(holder.nameView, 0)
                holder.nameView.setTextColor(context.resources.getColor(ResourceIds.Color2.black_1A1A1A))
            }

            // An age of 0 or less hides the whole badge.
            if (itemData.age > 0) {
                holder.sexView.visibility = View.VISIBLE
                holder.sexView.text = itemData.age.toString()
                // If sex is neither 1 nor 2, this stays 0, and setDrawableLeft then clears the
                // icon.
                var sexDrawableRes = 0;
                if (itemData.sex == 1) {
                    sexDrawableRes = ResourceIds.Drawable2.ic_gander_male_white
                    holder.sexView.setBackgroundResource(ResourceIds.Drawable2.bg_rect3_ff95c3fa)
                } else if (itemData.sex == 2) {
                    sexDrawableRes = ResourceIds.Drawable2.ic_gander_female_white
                    holder.sexView.setBackgroundResource(ResourceIds.Drawable2.bg_rect3_fffa95e5)
                }
                setDrawableLeft(holder.sexView, sexDrawableRes, smallPadding)
            } else {
                holder.sexView.visibility = View.GONE
            }


            if (!TextUtils.isEmpty(itemData.regionIcon)) {
                holder.countryFlagView.visibility = View.VISIBLE
                GlideUtils.load(holder.countryFlagView, itemData.regionIcon)
            } else {
                // INVISIBLE keeps the flag's space in the layout, while the region text below uses
                // GONE and collapses.
                holder.countryFlagView.visibility = View.INVISIBLE
            }


            if (itemData.region.isNullOrEmpty()) {
                holder.countryView.visibility = View.GONE
            } else {
                holder.countryView.visibility = View.VISIBLE
                holder.countryView.text = itemData.region
            }

            // A value of 0 is treated as no known online time.
            if (itemData.onlineTime == 0L) {
                holder.onlineTimeView.visibility = View.GONE
            } else {
                holder.onlineTimeView.visibility = View.VISIBLE
                holder.onlineTimeView.text = formatOnlineTime(itemData.onlineTime)
            }

            // coinLv is nullable. Null or any value outside 1 to 4 falls to the else branch, which
            // keeps the icon's space but hides it.
            when (itemData.coinLv) {
                1 -> {
                    holder.goldView.visibility = View.VISIBLE
                    holder.goldView.setImageResource(ResourceIds.Drawable2.coins_less)
                }
                2 -> {
                    holder.goldView.visibility = View.VISIBLE
                    holder.goldView.setImageResource(ResourceIds.Drawable2.coins_mid)
                }
                3 -> {
                    holder.goldView.visibility = View.VISIBLE
                    holder.goldView.setImageResource(ResourceIds.Drawable2.coins_more)
                }
                4 -> {
                    holder.goldView.visibility = View.VISIBLE
                    holder.goldView.setImageResource(ResourceIds.Drawable2.coins_big)
                }
                else -> {
                    holder.goldView.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Returns 0 (empty layout) for a null item or one flagged isDataEmpty, and 1 for a data row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position)
        if (null == item || item.isDataEmpty) {
            return 0
        }
        return 1
    }

    /**
     * Expects epoch milliseconds. On the same day, elapsed time is turned into whole minutes: 30
     * seconds gives 0 and shows "just now", 90 seconds gives 1 and fills the minutes-ago string,
     * and 120 minutes shows the clock time. Earlier days show the full date and time.
     */
    private fun formatOnlineTime(time: Long): String{
        var timeStr: String
        if (DateUtils.isSameDay(time)) {
            val duration = (System.currentTimeMillis() - time) / (1000 * 60)
            if (duration < 1) {
                timeStr = context.resources.getString(ResourceIds.Str.common_res_just_now)
            } else if (duration < 60) {
                timeStr = context.resources.getString(ResourceIds.Str.common_res_minutes_ago)
                timeStr = String.format(timeStr, duration)
            } else {
                timeStr = DateUtils.formatDate(time, "HH:mm")
            }
        } else {
            timeStr = DateUtils.formatDate(time, "dd/MM/yyyy HH:mm")
        }
        return timeStr
    }

    /**
     * A resId of 0 removes the left drawable and its padding. Otherwise the drawable is loaded and
     * placed on the left with the given padding. textView must not be null, because the !!
     * operator throws on null.
     */
    private fun setDrawableLeft(textView: TextView?, resId: Int, padding: Int = largePadding) {
        if (resId == 0) {
            textView!!.compoundDrawablePadding = 0
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            return
        }
        val drawableLeft = context.getDrawable(resId)
        textView!!.compoundDrawablePadding = padding
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
    }

    companion object {
    }

}
