/*
 * Binds income rows. Each row is a date cell that shows either the label Weekly or a day number,
 * and the row marked as selected is highlighted. The constructor registers one delegate that
 * accepts every item, so all rows share one layout. Binding reads the bean's weekFlag, date and
 * hasSelectedItem fields. For a selected row it also hands the bean to selectCallback, so the
 * callback fires each time a selected row is bound, not once per tap.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.callback.SelectCallback
import com.dorvarex.callme.personal.model.MyIncomeBean

class MyIncomeAdapter(context: Context, dataList: MutableList<MyIncomeBean>) : MultiItemTypeAdapter<MyIncomeBean>(context, dataList) {
    /**
     * Optional listener that receives the selected bean during binding. When it is null, the
     * selection is only drawn.
     */
    var selectCallback: SelectCallback? = null
    private val itemDelegate = object : ItemViewDelegate<MyIncomeBean> {
        override fun isForViewType(item: MyIncomeBean?, position: Int): Boolean {
            return isItemViewType(item, position)
        }

        fun isItemViewType(item: MyIncomeBean?, position: Int): Boolean {
            return true
        }

        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout.my_income_date_item
        }

        override fun convert(holder: CommonViewHolder, item: MyIncomeBean?, position: Int) {
            holder.let {
                convertItem(it, item, position)
            }
        }

        fun convertItem(holder: CommonViewHolder, item: MyIncomeBean?, position: Int) {
            // Rows at or past the end of the list given to the constructor, or with a null bean,
            // are left untouched.
            if (position < dataList!!.size && item != null) {
                if (item.weekFlag) {
                    holder.setText(ResourceIds.id.my_income_dd_tv, "Weekly")
                } else {
                    // Shows date modulo 100; for example, a date of 1207 gives 1207 rem 100 = 7,
                    // shown as 7.
                    holder.setText(ResourceIds.id.my_income_dd_tv, (item.date?.rem(100)).toString())
                }
                // White is set first as the default. Both branches below set the color again, so a
                // recycled view never keeps a previous row's highlight color.
                holder.setTextColor(ResourceIds.id.my_income_dd_tv, context.resources.getColor(ResourceIds.color.white))
                if (item.hasSelectedItem) {
                    FrameworkLog.logInfo("MyIncomeAdapter", "select item position:$position")
                    holder.setBackgroundRes(ResourceIds.id.my_income_dd_tv, ResourceIds.drawable.date_item_bg)
                    holder.setTextColor(ResourceIds.id.my_income_dd_tv, context.resources.getColor(ResourceIds.color.text_select_cloor))
                    selectCallback?.selectItem(item)
                } else {
                    FrameworkLog.logInfo("MyIncomeAdapter", "not select item position:$position")
                    // A transparent background clears the highlight that a recycled view may still
                    // carry.
                    holder.setBackgroundRes(ResourceIds.id.my_income_dd_tv, ResourceIds.color.transparent)
                    holder.setTextColor(ResourceIds.id.my_income_dd_tv, context.resources.getColor(ResourceIds.color.white))
                }
            }
        }
    }

    init {
        addItemViewDelegate(itemDelegate)
    }

    companion object
}
