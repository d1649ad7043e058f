/*
 * Shows one row per team member with call, duration and income figures, through a single item
 * delegate that binds every position. setData empties the backing list and refills it; addData
 * appends to it and reports only the inserted range. The delegate keeps its own reference to the
 * constructor list and binds a position only while it is below that list's size. For each row it
 * derives an accept rate as a percentage, fills the text fields and avatar, and makes the avatar
 * open that member's personal page. Six extra label-and-amount pairs are shown or hidden together
 * according to the row's week flag.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.selnovel.live.gift.bean.MemberAchievement
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.api.IPersonalPageService
import tv.athena.core.axis.ServiceAxis
import java.text.NumberFormat

class TeamIncomeAdapter(context: Context, list: List<MemberAchievement>) : MultiItemTypeAdapter<MemberAchievement>(context, list) {

    companion object

    private var weekEnabled: Boolean? = true // 是否看周不周收益

    /**
     * Built from the same list and context the adapter receives, so the size check in convert
     * follows the rows that setData and addData edit.
     */
    private val itemViewDelegate = IncomeItemDelegate(list, context)

    init {
        // One delegate is registered and it accepts every item, so every row uses the
        // team_income_item layout.
        addItemViewDelegate(itemViewDelegate)

    }

    /** Shows these rows instead of the ones shown; the list given to the constructor holds them. */
    fun setData(data: List<MemberAchievement>) {
        // The list is edited in place, so it must support clear and addAll.
        val rows = mDatas as MutableList<MemberAchievement>
        rows.clear()
        rows.addAll(data)
        // The whole content is replaced, so every visible row is rebound rather than animating
        // individual changes.
        notifyDataSetChanged()
    }

    /** Appends a further page of rows. */
    fun addData(data: List<MemberAchievement>) {
        val rows = mDatas as MutableList<MemberAchievement>
        rows.addAll(data)
        // The start index is the old size: with 10 rows and 5 appended, the size becomes 15 and
        // positions 10 to 14 are reported as inserted.
        notifyItemRangeInserted(rows.size - data.size, data.size)
    }


    class IncomeItemDelegate(private val list: List<MemberAchievement>, private val context: Context) :
        ItemViewDelegate<MemberAchievement> {

        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout2.team_income_item
        }

        /**
         * Returns true for any item, including null, so this delegate serves all positions.
         */
        override fun isForViewType(item: MemberAchievement?, position: Int): Boolean {
            return true
        }

        override fun convert(holder: CommonViewHolder, item: MemberAchievement?, position: Int) {
            // When the position is past the list or the item is null, nothing is bound and a
            // recycled row keeps its previous contents.
            if (position < list.size && item != null) {
                val totalBeCall = item.totalBeCall
                val totalAccept = item.totalAccept
                // Accepted calls divided by received calls: 45 of 60 gives 0.75. Zero received
                // calls gives 0 rather than a division by zero.
                val rate: Float = if (totalBeCall != 0L) {
                    totalAccept!!.toFloat() / item.totalBeCall!!
                } else {
                    0.0f
                }

                // A percent format multiplies by 100 and follows the default locale. With at least
                // two fraction digits, 0.75 shows as "75.00%" in an English locale and 0 shows as
                // "0.00%".
                var percentInstance = NumberFormat.getPercentInstance()
                percentInstance.minimumFractionDigits = 2
                var percent = percentInstance.format(rate)


                GlideUtils.load(holder.getView<ImageView>(ResourceIds.id2.team_head_iv), item.avatar)
                holder.tv(ResourceIds.id2.team_member_name_tv, item.nickname)
                holder.tv(ResourceIds.id2.response_rate_tv, percent)
                // duration is asserted non-null here, so a row without it throws while binding.
                holder.tv(ResourceIds.id2.video_call_duration_time, DateUtil.formatDuration(item.duration!!))
                holder.tv(ResourceIds.id2.matching_times_value, item.liveFreeCount?.toString())
                holder.tv(ResourceIds.id2.gift_income_amount, item.giftIncome?.toString())
                holder.tv(ResourceIds.id2.other_income_amount, item.otherIncome?.toString())
                holder.tv(ResourceIds.id2.total_income_amount, item.income?.toString())
                holder.tv(ResourceIds.id2.officialReward_income_amount, item.officialReward?.toString())
                holder.tv(ResourceIds.id2.officialPunish_amount, item.officialPunish?.toString())
                // Setting the listener on every bind replaces the one from the row's previous
                // item, so a recycled row opens the page of the item it now shows.
                holder.getView<ImageView>(ResourceIds.id2.team_head_iv).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // When no IPersonalPageService is returned, the click does nothing.
                        ServiceAxis.getService(IPersonalPageService::class.java)?.let {
                            it.toPersonalPage(context, item.uid!!)
                        }
                    }
                })

                // Both branches set visibility because holders are recycled: a weekly row bound
                // after a non-weekly one would otherwise stay hidden. A null week flag throws
                // here.
                if (item.week!!)
                {
                    holder.getView<View>(ResourceIds.id2.duration_income).visibility =View.VISIBLE
                    holder.getView<View>(ResourceIds.id2.duration_income_amount).visibility =View.VISIBLE
                    // A missing amount is written as an empty string so a recycled row does not
                    // keep the previous member's value.
                    if(item.durationIncome==null) holder.tv(ResourceIds.id2.duration_income_amount,"") else
                    holder.tv(ResourceIds.id2.duration_income_amount,item.durationIncome!!.toString())

                    holder.getView<View>(ResourceIds.id2.liveFreeCountIncome).visibility =View.VISIBLE
                    holder.getView<View>(ResourceIds.id2.liveFreeCountIncome_amount).visibility =View.VISIBLE
                    if(item.liveFreeCountIncome==null) holder.tv(ResourceIds.id2.liveFreeCountIncome_amount,"")else
                        holder.tv(ResourceIds.id2.liveFreeCountIncome_amount,item.liveFreeCountIncome?.toString())

                    holder.getView<View>(ResourceIds.id2.weeklyActIncome).visibility =View.VISIBLE
                    holder.getView<View>(ResourceIds.id2.weeklyActIncome_amount).visibility =View.VISIBLE
                    if(item.weeklyActIncome==null) holder.tv(ResourceIds.id2.weeklyActIncome_amount,"")else
                        holder.tv(ResourceIds.id2.weeklyActIncome_amount,item.weeklyActIncome?.toString())

                    holder.getView<View>(ResourceIds.id2.acceptRatePunish).visibility =View.VISIBLE
                    holder.getView<View>(ResourceIds.id2.acceptRatePunish_amount).visibility =View.VISIBLE
                    if(item.acceptRatePunish==null) holder.tv(ResourceIds.id2.acceptRatePunish_amount,"")else
                        holder.tv(ResourceIds.id2.acceptRatePunish_amount,item.acceptRatePunish?.toString())

                    holder.getView<View>(ResourceIds.id2.supervisorShare).visibility =View.VISIBLE
                    holder.getView<View>(ResourceIds.id2.supervisorShare_amount).visibility =View.VISIBLE
                    if(item.supervisorShare==null) holder.tv(ResourceIds.id2.supervisorShare_amount,"")else
                        holder.tv(ResourceIds.id2.supervisorShare_amount,item.supervisorShare?.toString())

                    holder.getView<View>(ResourceIds.id2.inComeDollar).visibility =View.VISIBLE
                    holder.getView<View>(ResourceIds.id2.inComeDollar_amount).visibility =View.VISIBLE
                    // The dollar amount gets a "$ " prefix, so a value of 12 shows as "$ 12".
                    if(item.inComeDollar==null) holder.tv(ResourceIds.id2.inComeDollar_amount,"")
                    else
                    holder.tv(ResourceIds.id2.inComeDollar_amount,"$ "+item.inComeDollar?.toString())
                }else{
                    // Non-weekly rows hide all twelve weekly views with GONE, so they take no
                    // space in the row.
                    holder.getView<View>(ResourceIds.id2.duration_income).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.duration_income_amount).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.liveFreeCountIncome).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.liveFreeCountIncome_amount).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.weeklyActIncome).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.weeklyActIncome_amount).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.acceptRatePunish).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.acceptRatePunish_amount).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.supervisorShare).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.supervisorShare_amount).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.inComeDollar).visibility =View.GONE
                    holder.getView<View>(ResourceIds.id2.inComeDollar_amount).visibility =View.GONE
                }
            }
        }
    }
}
