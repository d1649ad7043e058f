/*
 * Shows an album preview of at most four cells and picks, per item, either a photo cell or an
 * empty-slot cell through the two delegates registered in init. The photo cell loads a rounded
 * remote image, shows a play icon for videos and a review badge driven by opStatus. When more
 * items exist than are shown, the fourth cell also carries a "+n" count. getItemCount stores the
 * full list size in totalCount, which lastIndex and that overflow count read, so binding relies on
 * getItemCount having run since the list last changed.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import tv.athena.util.common.SizeUtils

class PhotosAdapter(private val context: Context, list: MutableList<AnchorPhotoBean>) :
        MultiItemTypeAdapter<AnchorPhotoBean>(context, list) {

    companion object

    /**
     * Refers to the list passed to the constructor, which is also handed to the superclass.
     */
    val photos: MutableList<AnchorPhotoBean> = list

    private val emptySlotDelegate = EmptySlotDelegate()
    private val albumPhotoDelegate = AlbumPhotoDelegate()

    /**
     * Written only inside getItemCount, so it stays 0, and lastIndex stays -1, until the first
     * count.
     */
    private var totalCount: Int = 0


    val lastIndex: Int
        get() = totalCount - 1

    init {
        // For non-null items the two delegates' predicates exclude each other, since one needs
        // isDataEmpty false and the other needs it true.
        addItemViewDelegate(albumPhotoDelegate)
        addItemViewDelegate(emptySlotDelegate)
    }

    // With more than four items only four cells are shown; the fourth carries the overflow count.
    override fun getItemCount(): Int {
        totalCount = super.getItemCount()
        // With 6 items, totalCount is 6 and lastIndex is 5, which is above 3, so 4 is returned;
        // with 4 items lastIndex is 3 and the base count of 4 is returned.
        return if (lastIndex > 3) {
            4
        } else {
            super.getItemCount()
        }
    }

    /**
     * Removing first shifts the later items down, so toPosition indexes the shortened list. For
     * example, moving 0 to 2 in [a, b, c] gives [b, c, a], and an index outside the list throws.
     */
    fun movePhoto(fromPosition: Int, toPosition: Int) {
        val photo = photos.removeAt(fromPosition)
        photos.add(toPosition, photo)
        notifyItemMoved(fromPosition, toPosition)
    }

    /** The photo at an adapter position, or null outside the list. */
    fun getPhoto(position: Int): AnchorPhotoBean? = photos.getOrNull(position)

    /**
     * Subtracts one, so position 3 maps to 2 and position 0 maps to -1.
     */
    fun toDataIndex(position: Int): Int {
        return position - 1
    }

    inner class AlbumPhotoDelegate : ItemViewDelegate<Any?> {
        override fun getItemViewLayoutId(): Int {
            return ResourceIds.Layout2.personal_album_photo_item
        }

        override fun isForViewType(item: Any?, position: Int): Boolean {
            val photo = item as AnchorPhotoBean?
            return isPhotoPresent(photo, position)
        }

        override fun convert(holder: CommonViewHolder, item: Any?, position: Int) {
            val photo = item as AnchorPhotoBean?
            bindPhoto(holder, photo, position)
        }

        fun isPhotoPresent(photo: AnchorPhotoBean?, position: Int): Boolean {
            // Needs a non-null item inside photos.size that carries data; items with isDataEmpty
            // true go to EmptySlotDelegate instead.
            return photo != null && position < photos.size && !photo.isDataEmpty
        }

        fun bindPhoto(holder: CommonViewHolder, item: AnchorPhotoBean?, position: Int) {
            if (position >= 16) return
            // Either guard, like a null item, returns before any view is touched, so a recycled
            // cell keeps its previous image and badges.
            if (position >= photos.size || item == null) return

            LogHelper.logInfo("PhotosAdapter", "position:" + position + " " + item.photoUrl)
            GlideUtils.loadRoundedWithProgress(
                    holder.getView(ResourceIds.Id2.personal_photo_iv) as ImageView,
                    item.photoUrl,
                    ResourceIds.Drawable2.default_coins,
                    SizeUtils.dp2px(6F),
                    0)

            // This runs on every bind in both directions, so a recycled cell never keeps a play
            // icon from an earlier item.
            holder.setVisible(ResourceIds.Id2.playIconIv, item.isVideo)

            // 1 hides the review badge, 2 marks the photo rejected, anything else shows it under review.
            when (item.opStatus) {
                // Every branch sets the badge's visibility, so a recycled cell is reset to match
                // the current item's status.
                1 -> {
                    holder.setVisible(ResourceIds.Id2.review_state_layout, false)
                }
                2 -> {
                    holder.setVisible(ResourceIds.Id2.review_state_layout, true)
                    holder.setImageResource(ResourceIds.Id2.review_state_iv, ResourceIds.Drawable2.icon_rejected)
                    holder.setBackgroundRes(ResourceIds.Id2.review_state_layout, ResourceIds.Drawable2.bg_rect_coner_7dp_00ff5a5a_70ff5a5a)
                    holder.setText(ResourceIds.Id2.review_state_tv, context.getString(ResourceIds.Str.rejected))
                }
                else -> {
                    holder.setVisible(ResourceIds.Id2.review_state_layout, true)
                    holder.setBackgroundRes(ResourceIds.Id2.review_state_layout, ResourceIds.Drawable2.bg_rect_coner_7dp_00000000_70000000)
                    holder.setImageResource(ResourceIds.Id2.review_state_iv, ResourceIds.Drawable2.icon_under_review)
                    holder.setText(ResourceIds.Id2.review_state_tv, context.getString(ResourceIds.Str.under_review))
                }
            }

            // With 7 items, lastIndex is 6 and moreCount is 4, shown as "+4", which counts the
            // fourth cell's own item plus the three that are not shown.
            if (position == 3 && lastIndex > 3) {
                holder.setVisible(ResourceIds.Id2.personal_photo_more_tv, true)
                val moreCount = lastIndex - 2
                holder.setText(ResourceIds.Id2.personal_photo_more_tv, "+${moreCount}")
            } else {
                holder.setVisible(ResourceIds.Id2.personal_photo_more_tv, false)
            }
        }
    }

    /**
     * Declared nested rather than inner, so it cannot reach photos. Binding does nothing, so the
     * cell shows its layout as inflated.
     */
    class EmptySlotDelegate : ItemViewDelegate<Any?> {
        override fun getItemViewLayoutId(): Int {
            return ResourceIds.Layout2.personal_album_empty_item
        }

        override fun isForViewType(item: Any?, position: Int): Boolean {
            val photo = item as AnchorPhotoBean?
            return isEmptySlot(photo, position)
        }

        override fun convert(holder: CommonViewHolder?, item: Any?, position: Int) {
            val photo = item as AnchorPhotoBean?
            bindEmptySlot(holder, photo, position)
        }

        /**
         * A null item gives false, so a null item matches neither delegate.
         */
        fun isEmptySlot(photo: AnchorPhotoBean?, position: Int) = photo?.isDataEmpty ?: false

        fun bindEmptySlot(holder: CommonViewHolder?, item: AnchorPhotoBean?, position: Int) {

        }
    }
}
