/*
 * Displays a personal album whose first cell is a fixed button and whose other cells show photos
 * or videos with a review-status badge. Two delegates split rows by position: the button delegate
 * takes only position 0, and the photo delegate takes positions 1 up to photos.size, so the two
 * tests never both match. The photo delegate loads the image with a progress loader, toggles the
 * play icon for videos, and sets the badge from opStatus. Both delegates are registered in init
 * under fixed view type ids.
 */
package com.dorvarex.callme.personal.adapter

import android.content.Context
import android.widget.ImageView
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.commonadapter.ItemViewDelegate
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.model.AnchorPhotoBean

class PersonalAlbumAdapter(context: Context, photos: MutableList<AnchorPhotoBean?>) : MultiItemTypeAdapter<AnchorPhotoBean>(context, photos) {
    /**
     * The same list passed to the constructor, assigned in init and exposed to callers.
     */
    val photos: MutableList<AnchorPhotoBean?>
    private val buttonDelegate = PersonalAlbumButtonDelegate()
    private val photoDelegate = object : ItemViewDelegate<AnchorPhotoBean?> {
        override fun isForViewType(item: AnchorPhotoBean?, position: Int): Boolean {
            return isItemViewType(item, position)
        }

        override fun convert(holder: CommonViewHolder, item: AnchorPhotoBean?, position: Int) {
            convertItem(holder, item, position)
        }

        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout.personal_album_normal_item
        }

        fun isItemViewType(item: AnchorPhotoBean?, position: Int): Boolean {
            // Accepts positions 1 through photos.size. With 3 photos, positions 1, 2 and 3 match,
            // and position 0 is left to the button.
            return position <= photos.size && position != 0
        }

        fun convertItem(holder: CommonViewHolder, item: AnchorPhotoBean?, position: Int) {
            // Content is filled only for a non-null item at a position below photos.size; other
            // rows keep whatever the layout or a recycled view already shows.
            if (position < photos.size && item != null) {
                FrameworkLog.logWarning("PersonalAlbumAdapter", "personal album photo position=" + position + " " + item.photoUrl)
                GlideUtils.loadWithProgress(holder.getView(ResourceIds.id.personal_photo_iv) as ImageView, item.photoUrl)
                // Set on every bind so a recycled view does not keep the play icon from an earlier
                // video.
                holder.setVisible(ResourceIds.id.playIconIv, item.isVideo)
                // opStatus 1 hides the review badge, 2 shows rejected, anything else shows under review
                when (item.opStatus) {
                    1 -> holder.setVisible(ResourceIds.id.review_state_layout, false)
                    // Each visible branch sets background, icon and text together, because a
                    // recycled badge may still show the other state.
                    2 -> {
                        holder.setVisible(ResourceIds.id.review_state_layout, true)
                        holder.setBackgroundRes(ResourceIds.id.review_state_layout, ResourceIds.drawable.bg_rect_00ff5a5a_70ff5a5a)
                        holder.setImageResource(ResourceIds.id.review_state_iv, ResourceIds.drawable.icon_rejected)
                        holder.setText(ResourceIds.id.review_state_tv, context.getString(ResourceIds.string.rejected))
                    }
                    else -> {
                        holder.setVisible(ResourceIds.id.review_state_layout, true)
                        holder.setBackgroundRes(ResourceIds.id.review_state_layout, ResourceIds.drawable.bg_rect_00000000_70000000)
                        holder.setImageResource(ResourceIds.id.review_state_iv, ResourceIds.drawable.icon_under_review)
                        holder.setText(ResourceIds.id.review_state_tv, context.getString(ResourceIds.string.under_review))
                    }
                }
            }
        }

    }

    /**
     * Nested rather than inner because it needs nothing from the adapter: the button layout is
     * static and binding writes nothing.
     */
    private class PersonalAlbumButtonDelegate : ItemViewDelegate<AnchorPhotoBean?> {
        override fun isForViewType(item: AnchorPhotoBean?, position: Int): Boolean {
            return isItemViewType(item, position)
        }

        fun convertItem(holder: CommonViewHolder?, item: AnchorPhotoBean?, position: Int) {
            // Nothing to do here
        }

        override fun getItemViewLayoutId(): Int {
            return ResourceIds.layout.personal_album_button_item
        }

        fun isItemViewType(item: AnchorPhotoBean?, position: Int): Boolean {
            // Only the first position is the button, whatever item sits there.
            return position == 0
        }

        override fun convert(holder: CommonViewHolder, item: AnchorPhotoBean?, position: Int) {
            convertItem(holder, item, position)
        }
    }

    init {
        // Assigned here because the property has no initializer. The delegates above were created
        // earlier, but they read the list only when binding.
        this.photos = photos
        // view type 2: photo item, view type 1: button item
        addItemViewDelegate(2, photoDelegate)
        addItemViewDelegate(1, buttonDelegate)
    }

    companion object
}
