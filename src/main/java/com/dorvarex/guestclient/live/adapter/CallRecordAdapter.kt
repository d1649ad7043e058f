/*
 * Shows a call history list in which each row carries the peer's avatar, online state, name with
 * an optional VIP marker, call remark, end time, a coin-level icon and an optional bonus badge.
 * Beans marked isEmptyData use an empty-data layout that is never bound. setBeans replaces the
 * list wholesale, while addBeans appends a page and announces only the inserted range. Tapping a
 * row reports an event and opens either a personal page or a chat, depending on
 * BasicConfig.isLoggingEnabled.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.util.setBonusStyle
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtils
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.CallRecordAgeCountry
import com.dorvarex.guestclient.R
import com.im.api.IIMUI
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.SizeUtils

/**
 * Des: 通话记录adaper
 *
 */
class CallRecordAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setBeans receives a list. While it is null, the adapter reports zero items and
     * addBeans does nothing.
     */
    private var beans: ArrayList<CallRecordBean>? = null
    private val paddingLarge = SizeUtils.dp2px(6f)
    private val paddingMedium = SizeUtils.dp2px(4f)
    val paddingSmall = SizeUtils.dp2px(2f)
    /**
     * Text colors of the first inflated online-state view. They are kept so that recycled rows can
     * get back their layout color after the busy state painted them red.
     */
    private var onlineStateColors: ColorStateList? = null

    fun setBeans(beans: ArrayList<CallRecordBean>?) {
        if (beans != null) {
            if (this.beans == null) {
                this.beans = ArrayList()
            }
            // The list is stored by reference, so later addBeans calls append to the caller's own
            // list.
            this.beans = beans
            notifyDataSetChanged()
        }
    }

    fun addBeans(newBean: ArrayList<CallRecordBean>?) {
        if (newBean != null && beans != null) {
            beans?.addAll(newBean)
            // The start index is the old size: 10 existing beans plus 5 new ones give a size of
            // 15, so 5 items are notified from index 10.
            notifyItemRangeInserted(beans!!.size - newBean.size, newBean.size)
        }
    }

    companion object {
        private const val VT_EMPTY = 20
        private const val VT_NORMAL = 21
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VT_EMPTY -> {
                val v = LayoutInflater.from(context).inflate(R.layout.layout_empty_data, parent, false)
                EmptyVH(v)
            }
            VT_NORMAL -> {
                val v = LayoutInflater.from(context).inflate(R.layout.item_call_record, parent, false)
                // Only the first normal holder's colors are recorded, taken while that view is
                // still unbound and shows its layout color.
                CallRecordVH(v).also { if (onlineStateColors == null) onlineStateColors = it.onlineStateView.textColors }
            }
            else -> {
                // Only the two types returned by getItemViewType are expected here. Any other type
                // throws.
                throw UnsupportedOperationException("CallRecordAdapter not support this view type")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, postion: Int) {
        when (holder) {
            is CallRecordVH -> {
                val bean = getBean(postion) ?: return
                holder.itemView.setOnClickListener {
                    // The flag picks the target: true opens the personal page and false opens an
                    // IM chat. If the service lookup returns null, nothing opens.
                    if (BasicConfig.isLoggingEnabled) {
                        //进入用户主页
                        ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, bean.peerUid)
                    } else {
                        //进入会话IM界面
                        ServiceAxis.getService(IIMUI::class.java)
                                ?.applyChatActivityBuilder(context, bean.peerUid)?.startChat()
                    }
                    ServiceAxis.getService(IEventReporter::class.java)?.run {
                        reportEvent("10201", "0001", null)
                    }
                }
                GlideUtils.load(holder.avatarView, bean.avatar)
                // State 1 is online and 2 is busy. Any other value hides the label.
                when (bean.state) {
                    1 -> {
                        holder.onlineStateView.visibility = View.VISIBLE
                        holder.onlineStateView.text = BasicConfig.getAppContext().resources.getString(R.string.common_res_state_online)
                        setTextDrawable(holder.onlineStateView, R.drawable.common_icon_res_online)
                        // Restores the layout text color, since a recycled view may still carry
                        // the busy red.
                        onlineStateColors?.let { holder.onlineStateView.setTextColor(it) }
                    }
                    2 -> {
                        holder.onlineStateView.visibility = View.VISIBLE
                        holder.onlineStateView.text = BasicConfig.getAppContext().resources.getString(R.string.common_res_state_busy)
                        setTextDrawable(holder.onlineStateView, R.drawable.common_icon_res_busy)
                        holder.onlineStateView.setTextColor(BasicConfig.getAppContext().resources.getColor(R.color.red_FF5A5A))
                    }
                    else -> {
                        holder.onlineStateView.visibility = View.GONE
                    }
                }
                holder.nameView.text = bean.nickName
                // Both branches set the color and the drawable, so a recycled row never keeps the
                // previous bean's VIP styling.
                if (bean.hasBuyVip) {
                    setTextDrawable(holder.nameView, R.drawable.hc_icon_list_vip)
                    holder.nameView.setTextColor(BasicConfig.getAppContext().resources.getColor(R.color.vip_user_name_color))
                } else {
                    holder.nameView.setTextColor(BasicConfig.getAppContext().resources.getColor(R.color.color_im_conversation_item_name))
                    setTextDrawable(holder.nameView, 0)
                }
                holder.callStateView.text = bean.remark
                // A callType of -1 drops the call-state icon and leaves only the remark text.
                if (bean.callType == -1) {
                    setTextDrawable(holder.callStateView, 0)
                } else {
                    setTextDrawable(holder.callStateView, R.drawable.common_icon_call_state)
                }
                CallRecordAgeCountry.setAgeAndCountry(this, holder, bean)
                setTimeText(holder.countryView, bean.endTime)
                // dateView shows the coin-level icon. It is hidden entirely when the flag is set.
                // Otherwise levels 1 to 4 each pick an image, and any other level keeps the space
                // as INVISIBLE.
                if (BasicConfig.isLoggingEnabled)
                    holder.dateView.visibility = View.GONE
                else when (bean.coinLv) {
                    1 -> {
                        holder.dateView.visibility = View.VISIBLE
                        holder.dateView.setImageResource(R.drawable.coins_less)
                    }
                    2 -> {
                        holder.dateView.visibility = View.VISIBLE
                        holder.dateView.setImageResource(R.drawable.coins_mid)
                    }
                    3 -> {
                        holder.dateView.visibility = View.VISIBLE
                        holder.dateView.setImageResource(R.drawable.coins_more)
                    }
                    4 -> {
                        holder.dateView.visibility = View.VISIBLE
                        holder.dateView.setImageResource(R.drawable.coins_big)
                    }
                    else -> {
                        holder.dateView.visibility = View.INVISIBLE
                    }
                }
                bean.mBonusTipsBean.apply {
                    // The badge shows only when tip data exists and isBonusShow is true. Otherwise
                    // it is GONE, so recycled rows lose it.
                    if (this != null && this.isBonusShow()) {
                        holder.bonusMissionView.visibility = View.VISIBLE
                        holder.bonusMissionView.setBonusStyle(this)
                    } else {
                        holder.bonusMissionView.visibility = View.GONE
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null bean, or one with isEmptyData true, maps to the empty layout. Only an explicit
        // false gives a normal row.
        return if (getBean(position)?.isEmptyData == false) {
            VT_NORMAL
        } else {
            VT_EMPTY
        }
    }

    private fun getBean(position: Int): CallRecordBean? {
        // Returns null only when no list was set. An index past the end still throws from
        // ArrayList.get.
        return beans?.get(position)
    }

    override fun getItemCount(): Int {
        return if (beans != null) {
            beans!!.size
        } else 0
    }

    fun setTextDrawable(textView: TextView, drawableId: Int, padding: Int = paddingMedium) {
        // Zero means clear: the padding and all compound drawables are removed. Otherwise the
        // drawable goes on the left with the given padding, which defaults to paddingMedium.
        if (drawableId == 0) {
            textView.compoundDrawablePadding = 0
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            val drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)
            textView.compoundDrawablePadding = padding
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private fun setTimeText(view: TextView, timeStamp: Long) {
        // When DateUtils.isSameDay holds, the time is shown relative to now. For example, 30
        // seconds ago gives the just-now text, 90 seconds gives minutes = 1 and the minutes-ago
        // text, and 2 hours gives HH:mm. Other days get the full date.
        if (DateUtils.isSameDay(timeStamp)) {
            // Long division truncates, so 59 seconds still counts as 0 minutes.
            val minutes = (System.currentTimeMillis() - timeStamp) / (1000 * 60)
            if (minutes < 1) {
                view.text = BasicConfig.getAppContext().resources.getString(R.string.common_res_just_now)
            } else if (minutes < 60) {
                view.text = String.format(BasicConfig.getAppContext().resources.getString(R.string.common_res_minutes_ago), minutes)
            } else {
                view.text = DateUtils.formatDate(timeStamp, "HH:mm")
            }
        } else {
            view.text = DateUtils.formatDate(timeStamp, "dd/MM/yyyy HH:mm")
        }
    }

}
