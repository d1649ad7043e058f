/*
 * Builds a dropdown menu of strings that is anchored to a host view and shown when asked. The
 * companion create sets context, hostView and data, then calls buildPopup, which reads them to
 * inflate the layout, fill a ListView through an ArrayAdapter and wire up item clicks. A tap
 * passes that item's string to the caller's callback and then dismisses the popup. show may only
 * be called after create, since popup is assigned inside buildPopup.
 */
package com.dorvarex.callme.commonresource.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.dorvarex.callme.commonresource.CommonResourceIds
import tv.athena.util.common.SizeUtils

/**
 ************************************
 ** @desc 弹窗菜单辅助类                       **
 *************************************
 */
class PopupMenuHelper {

    /**
     * Assigned only in buildPopup, and only when context is non-null; reading it before that
     * throws.
     */
    lateinit var popup: PopupWindow
    var context: Context? = null
    lateinit var hostView: View
    lateinit var data: Array<String>

    companion object {

        fun create(
            context: Context,
            dataList: Array<String>,
            hostView: View,
            @DrawableRes popupDrawable: Int,
            @LayoutRes listItemRes: Int,
            onItemClick: (String) -> Unit
        ): PopupMenuHelper {
            return PopupMenuHelper().also {
                it.context = context
                it.hostView = hostView
                it.data = dataList
                it.buildPopup(popupDrawable, listItemRes, onItemClick)
            }
        }

    }

    /**
     * 显示弹窗菜单
     *
     * @param xOffset 相对于hostView X轴的偏移量   正右负左
     * @param yOffset 相对于hostView Y轴的偏移量   正下负上
     */
    fun show(xOffset: Int = 0, yOffset: Int = 0) {
        // The check stops showAsDropDown from running again on a window that is already open; the
        // offsets are added to the position below hostView's bottom-left corner.
        if (!popup.isShowing) {
            popup.showAsDropDown(hostView, xOffset, yOffset)
        }
    }

    @SuppressLint("InflateParams")
    private fun buildPopup(
        @DrawableRes popupDrawable: Int,
        @LayoutRes listItemRes: Int,
        onItemClick: (String) -> Unit
    ): PopupMenuHelper {
        context?.let {
            val popMenuLayout =
                LayoutInflater.from(context).inflate(CommonResourceIds.Layout.layout_popup, null)
            val listView =
                popMenuLayout.findViewById<ListView>(CommonResourceIds.Id2.qs_single_menu)
            // Width is a fixed 108 dp converted to pixels and height fits the list; focusable lets
            // the window take key events such as back.
            popup = PopupWindow(
                popMenuLayout,
                SizeUtils.dp2px(108f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            val listAdapter =
                ArrayAdapter(
                    context!!,
                    listItemRes,
                    data
                )
            listView.adapter = listAdapter
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    val clickedItem = data[position]
                    onItemClick(clickedItem)
                    popup.dismiss()
                }
            val drawable = ContextCompat.getDrawable(it, popupDrawable)
            popup.setBackgroundDrawable(drawable)
            // With a background drawable set, a touch outside the window dismisses the popup.
            popup.isFocusable = true
            popup.isOutsideTouchable = true
        }
        return this
    }

}
