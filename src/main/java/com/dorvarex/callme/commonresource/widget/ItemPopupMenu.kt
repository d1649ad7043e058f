/*
 * Shows a dropdown list of any item type under an anchor view, using a PopupWindow whose content
 * is a RecyclerView. The window is built once, when create constructs the instance, and each show
 * call displays that same window. Row binding is passed straight to a single-layout adapter. A tap
 * first reports the view and position to the caller's listener and then dismisses the popup.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.CommonResourceIds
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import tv.athena.util.common.SizeUtils

/**
 * 以RecyclerView形式展示的PopupMenu(支持各种item的样式)<br>
 * 使用:<br>
 * val popupMenu = ItemPopupMenu.create(anchor, list, R.layout.item_filter, R.drawable.bg_filter_popup_menu, {viewHolder, item, position ->}, {view, position ->})<br>
 * popupMenu.show(x, y)
 */
class ItemPopupMenu<E> private constructor(
    private val anchor: View,
    private val dataList: List<E>,
    @LayoutRes private val itemLayoutResId: Int,
    @DrawableRes private val backgroundResId: Int,
    private val converter: (CommonViewHolder?, E, Int) -> Unit,
    private val onItemClickListener: (view: View?, position: Int) -> Unit) {

    /**
     * This is built in the property initializer, so the content, adapter and click handling exist
     * before show can run. The click handler reads this property only when a row is tapped, and by
     * then it is assigned.
     */
    private val popupWindow: PopupWindow = createPopupWindow()
    private fun createPopupWindow(): PopupWindow {
        val context = anchor.context
        val contentView = createContentView(context)
        val width = SizeUtils.dp2px(108f)
        // The width is fixed at 108dp and the height wraps the list. The true argument makes the
        // window focusable.
        val popupWindow = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(anchor.context, backgroundResId))
        return popupWindow
    }

    /**
     * 创建PopupWindow的ContentView, 使用RecyclerView方式.
     */
    private fun createContentView(context: Context): View {
        val contentView = LayoutInflater.from(context).inflate(CommonResourceIds.Layout.layout_recycler_popup_menu, null)
        // Every row inflates itemLayoutResId and is filled by converter with the holder, the item
        // and its position.
        val adapter = MenuAdapter(context, dataList, itemLayoutResId, converter)
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                onItemClickListener.invoke(view, position)
                // The menu dismisses after the callback, so every tap closes it and the listener
                // cannot keep it open.
                popupWindow.dismiss()
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unhandled.
                return false
            }
        })

        val recyclerView = contentView.findViewById<RecyclerView>(CommonResourceIds.Id.recycler_menu)
        recyclerView.adapter = adapter
        // The linear layout stacks the rows in dataList order.
        recyclerView.layoutManager = LinearLayoutManager(context)

        return contentView
    }

    /**
     * x and y are pixel offsets applied to the drop-down position below the anchor.
     */
    fun show(x: Int, y: Int) {
        popupWindow.showAsDropDown(anchor, x, y)
    }

    /**
     * The one delegate claims every item, so all rows share layoutResId and binding is left
     * entirely to converter.
     */
    private class MenuAdapter<E>(context: Context,
                                 dataList: List<E>,
                                 @LayoutRes private val layoutResId: Int,
                                 private val converter: (CommonViewHolder?, E, Int) -> Unit)
        : MultiItemTypeAdapter<E>(context, dataList) {
        init {
            addItemViewDelegate(object : ItemViewDelegate<E> {
                override fun getItemViewLayoutId(): Int {
                    return layoutResId
                }

                override fun isForViewType(item: E, position: Int): Boolean {
                    return true
                }

                override fun convert(holder: CommonViewHolder?, t: E, position: Int) {
                    converter(holder, t, position)
                }
            })
        }
    }

    /**
     * This is the only way to build an instance because the constructor is private. Arguments are
     * forwarded unchanged.
     */
    companion object Factory {
        fun <E> create(anchor: View,
                       dataList: List<E>,
                       @LayoutRes itemLayoutResId: Int,
                       @DrawableRes backgroundResId: Int,
                       converter: (CommonViewHolder?, E, Int) -> Unit,
                       onItemClickListener: (view: View?, position: Int) -> Unit): ItemPopupMenu<E> {
            return ItemPopupMenu(anchor,
                    dataList,
                    itemLayoutResId,
                    backgroundResId,
                    converter,
                    onItemClickListener)
        }
    }
}
