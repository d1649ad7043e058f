/*
 * Binds gift entries into list rows, each showing a gift icon loaded from its URL and a count
 * label. The adapter registers one delegate that accepts every item, so all rows share the gift
 * layout. The delegate holds the same list that was passed to the adapter and uses it only to
 * bound positions.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView

import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.GiftsInfoBean

class GiftAdapter(context: Context, list: List<GiftsInfoBean>) : MultiItemTypeAdapter<GiftsInfoBean>(context, list) {
    private val giftDelegate = GiftItemDelegate(list)

    init {
        addItemViewDelegate(giftDelegate)
    }

    class GiftItemDelegate(private val list: List<GiftsInfoBean>) : ItemViewDelegate<GiftsInfoBean> {
        override fun getItemViewLayoutId(): Int {
            return ResourceIds.Layout2.gift_item
        }

        override fun isForViewType(item: GiftsInfoBean?, position: Int): Boolean {
            return true
        }

        override fun convert(holder: CommonViewHolder, gift: GiftsInfoBean?, position: Int) {
            holder.apply {
                // Binding is skipped when the position is past the end of the list or the item is
                // null, so the row keeps whatever it showed before.
                if (position < list.size && gift != null) {
                    var iconView: ImageView = getView(ResourceIds.Id2.gift_icon)
                    iconView.let {
                        GlideUtils.load(iconView, gift.giftUrl)
                    }
                    // The count is prefixed with "x", so a count of 3 is shown as "x3".
                    setText(ResourceIds.Id2.gift_count, "x${gift.giftCount}")
                }
            }
        }

    }
}
