/*
 * Shows a history of RevenueRecord entries. Each row has a title, a formatted time, a signed
 * amount and an icon chosen from the record's optType. A single delegate accepts every record.
 * convertItem fills the row and calls transactionIcon, which for optType 63 parses the description
 * as a JSON string map using a lazily built Gson and the TypeToken subclass in the companion.
 * updateRecords replaces the rows in mDatas and redraws the list.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.personal.ResourceIds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.payapi.bean.RevenueRecord

class MyTransactionsAdapter(context: Context, dataList: MutableList<RevenueRecord?>) : MultiItemTypeAdapter<RevenueRecord>(context, dataList) {



    /**
     * Created on first use, which happens only when an optType 63 row is bound.
     */
    private val gson by lazy {
        Gson()
    }

    private val itemDelegate = object : ItemViewDelegate<RevenueRecord> {
        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout.my_transactions_item
        }

        override fun isForViewType(item: RevenueRecord?, position: Int): Boolean {
            return isItemViewType(item, position)
        }

        fun isItemViewType(item: RevenueRecord?, position: Int): Boolean {
            return true
        }

        override fun convert(holder: CommonViewHolder, item: RevenueRecord?, position: Int) {
            convertItem(holder, item, position)
        }

        fun convertItem(holder: CommonViewHolder, item: RevenueRecord?, position: Int) {
            // Positions at or past the end of the constructor's list, and null records, leave the
            // row as it was.
            if (position < dataList!!.size && item != null) {
                holder.setText(ResourceIds.id.tv_transaction_title, item.optName)
                holder.setText(ResourceIds.id.tv_time, DateUtil.formatTime(item.optTime))
                holder.setImageResource(ResourceIds.id.iv_icon, transactionIcon(item))
                // Positive amounts get an explicit plus sign: 5 shows as +5, while -3 and 0 show
                // as -3 and 0.
                holder.setText(ResourceIds.id.tv_amount, if (item.amountChange > 0) "+" + item.amountChange else item.amountChange.toString())
                // Only positive amounts use the gold color; zero and negative amounts use the
                // title color.
                holder.setTextColor(ResourceIds.id.tv_amount, context.resources.getColor(if (item.amountChange > 0) ResourceIds.color.gold_coin_color else ResourceIds.color.color_title))
                // Runs after the title and icon are set above, so an empty or null optName
                // overrides both with the generic label and the other icon. If this check moved
                // earlier, the normal values would overwrite it.
                if (TextUtils.isEmpty(item.optName)) {
                    holder.setText(ResourceIds.id.tv_transaction_title, context.getString(ResourceIds.string.me_feedback_other))
                    holder.setImageResource(ResourceIds.id.iv_icon, ResourceIds.drawable.transaction_other)
                }
            }
        }

        /**
         * 交易icon，按 optType 选择
         */
        private fun transactionIcon(item: RevenueRecord): Int {
            // Several optType values share a drawable, and any value not listed falls through to
            // the other icon.
            return when (item.optType) {
                3 -> ResourceIds.drawable.transaction_gift
                38 -> ResourceIds.drawable.transaction_official_send
                63 -> {
                    // description 为 JSON，activityId 为 2001007 时显示邀请图标
                    val extMap = gson.fromJson<MutableMap<String, String>>(item.description, mapTypeToken().type)
                    // Gson returns null for a null or empty description, which leads to the other
                    // icon.
                    if (extMap != null) {
                        // TextUtils.equals returns false when the activityId key is missing, so
                        // such records also get the other icon.
                        if (TextUtils.equals("2001007", extMap["activityId"])) {
                            ResourceIds.drawable.transaction_invite_icon
                        } else {
                            ResourceIds.drawable.transaction_other
                        }
                    } else {
                        ResourceIds.drawable.transaction_other
                    }
                }
                51, 52, 68, 10004, 10005, 10006 -> ResourceIds.drawable.transaction_chat
                10013 -> ResourceIds.drawable.transaction_switch_camera
                18, 19 -> ResourceIds.drawable.transaction_charge
                10007 -> ResourceIds.drawable.transaction_watch_private_photo       // 查看私照
                10008 -> ResourceIds.drawable.transaction_im
                else -> ResourceIds.drawable.transaction_other
            }
        }

    }

    init {
        addItemViewDelegate(itemDelegate)
    }

    /** Shows records in place of the current rows. */
    fun updateRecords(records: List<RevenueRecord>) {
        // Refills the same mDatas list in place, then redraws, so every visible row is bound again
        // from the new records.
        mDatas.clear()
        mDatas.addAll(records)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Subclassing TypeToken keeps the Map of String to String type argument available at
         * runtime, which Gson needs to build the typed map.
         */
        private class mapTypeToken : TypeToken<Map<String, String>>() {
        }

    }
}
