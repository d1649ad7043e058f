/*
 * Binds a two-column photo grid with two row kinds: an "add" tile and a photo tile. The init block
 * registers a layout for each PhotoMultipleItem type, and convert picks the branch from the
 * holder's view type. Both kinds get the same computed height. Photo tiles load a rounded image
 * and show a play icon for type 2.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.model.PhotoMultipleItem
import tv.athena.util.common.SizeUtils

class AnchorGalleryListAdapter(list: MutableList<PhotoMultipleItem>) :
    BaseMultiItemQuickAdapter<PhotoMultipleItem, BaseViewHolder>(list) {

    /**
     * Half the screen width after 32dp is taken off. For example, a 1080px screen at density 3
     * loses 96px, giving (1080 - 96) / 2 = 492.
     */
    private var itemWidth: Int = (DisplayUtils.getDisplayMetrics().widthPixels - SizeUtils.dp2px(32.toFloat())) / 2
    /**
     * Keeps a 164:226 width-to-height ratio in integer math, so 492 * 226 / 164 = 678.
     */
    private var itemHeight: Int =  itemWidth * 226 / 164

    override fun convert(holder: BaseViewHolder, item: PhotoMultipleItem?) {
        convertItem(holder, item)
    }

    init {
        addItemType(PhotoMultipleItem.ADD, R.layout.anchor_gallery_list_add_item)
        addItemType(PhotoMultipleItem.ITEM, R.layout.anchor_gallery_list_item)
    }

    /**
     * Only the ImageView heights are set here. Width comes from the row layout, so a tile keeps
     * its aspect only while that layout fills the column.
     */
    protected fun convertItem(helper: BaseViewHolder, item: PhotoMultipleItem?) {
        when (helper.itemViewType) {
            PhotoMultipleItem.ADD -> {
                val addBackgroundIv: ImageView? = helper.getView(R.id.addBackgroundIv)
                addBackgroundIv?.apply {
                    layoutParams?.apply {
                        height = itemHeight
                    }
                }

            }
            PhotoMultipleItem.ITEM -> {
                val imageView: ImageView? = helper.getView(R.id.coverIv)
                imageView?.apply {
                    layoutParams?.apply {
                        height = itemHeight
                    }
                }

                GlideUtils.loadRoundedWithProgress(
                    imageView,
                    item!!.url,
                    R.drawable.default_coins,
                    SizeUtils.dp2px(6F),
                    0
                )
                // The play icon is reset on every bind, because recycled holders would otherwise
                // keep the previous item's state.
                helper.setVisible(R.id.playIconIv, item.type == 2)
            }
        }
    }
}
