/*
 * Lists rich level privileges. Each row shows a name, a formatted level label and a cover image
 * loaded through GlideUtils. One inner delegate, built in init with the constructor's list and
 * context, accepts every item and does the binding. updateData swaps the rows held in mDatas and
 * redraws, while items exposes those same rows as a read-only List.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.RichLevel
import android.widget.ImageView

class MyRichLevelPrivilegesAdapter(context: Context, list: MutableList<RichLevel?>) : MultiItemTypeAdapter<RichLevel?>(context, list) {

    /**
     * An inner class so init can create it. It keeps its own references to the list used for the
     * bounds check and the context used for string lookup.
     */
    private inner class LevelPrivilegeDelegate(val list: MutableList<RichLevel?>, val context: Context) : ItemViewDelegate<RichLevel?> {
        override fun isForViewType(item: RichLevel?, position: Int): Boolean {
            return isItemViewType(item, position)
        }

        protected fun isItemViewType(item: RichLevel?, position: Int): Boolean {
            return true
        }

        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout.level_privilege_item
        }

        override fun convert(holder: CommonViewHolder, item: RichLevel?, position: Int) {
            convertItem(holder, item, position)
        }

        fun convertItem(holder: CommonViewHolder, item: RichLevel?, position: Int) {
            // Binding is skipped when position is not below the size of the list given at
            // construction, or when the item is null.
            if (position < list.size && item != null) {
                holder.setText(ResourceIds.id.privileges_name, item!!.name)
                // The level number is passed as a format argument to the level string resource.
                holder.setText(ResourceIds.id.level_tv, context.getString(ResourceIds.string.level, item!!.level))
                GlideUtils.load(holder.getView(ResourceIds.id.iv_icon) as ImageView, item!!.coverImg)
            }
        }


    }

    private val itemDelegate: LevelPrivilegeDelegate

    init {
        itemDelegate = LevelPrivilegeDelegate(list, context)
        addItemViewDelegate(itemDelegate)
    }

    val items: List<RichLevel?>
        get() = mDatas

    /** Shows list in place of the current rows. */
    fun updateData(list: List<RichLevel>) {
        // Clears and refills mDatas in place, then notifyDataSetChanged rebinds every visible row.
        // An empty list leaves the adapter with no rows.
        mDatas.clear()
        mDatas.addAll(list)
        notifyDataSetChanged()
    }

    companion object
}
