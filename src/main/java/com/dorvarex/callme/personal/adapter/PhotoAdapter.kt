/*
 * Shows anchor photos in a grid of at most six cells, each drawn by one delegate layout: an
 * add-photo placeholder for photo type 0, otherwise a remote image. The inner delegate reads the
 * adapter's photos list both to decide which positions it claims and to guard binding. As a
 * lateinit property, photos throws if it is read before it has been assigned, so it must be set
 * before the grid asks for views.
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

class PhotoAdapter protected constructor() :
        MultiItemTypeAdapter<AnchorPhotoBean>(null as Context?, null) {

    companion object {}

    /**
     * Only this class can assign it, and each position check in the delegate compares against its
     * size.
     */
    lateinit var photos: List<AnchorPhotoBean>
        private set

    // Never more than six cells.
    override fun getItemCount() = super.getItemCount().run {
        // For example, a base count of 9 gives 6 and a base count of 4 gives 4.
        if (this > 6) {
            6
        } else {
            super.getItemCount()
        }
    }

    /**
     * Declared inner so that it can read the outer adapter's photos list.
     */
    inner class PhotoGridDelegate : ItemViewDelegate<Any?> {
        override fun getItemViewLayoutId(): Int {
            return ResourceIds.Layout2.personal_page_photo_item
        }

        override fun isForViewType(item: Any?, position: Int): Boolean {
            val photo = item as AnchorPhotoBean?
            return isPhotoSlot(photo, position)
        }

        override fun convert(holder: CommonViewHolder, item: Any?, position: Int) {
            val photo = item as AnchorPhotoBean?
            bindPhoto(holder, photo, position)
        }

        /**
         * Claims every position below photos.size whatever the item is, because the photo argument
         * is never consulted.
         */
        fun isPhotoSlot(photo: AnchorPhotoBean?, position: Int): Boolean {
            return position < photos.size
        }

        fun bindPhoto(holder: CommonViewHolder, item: AnchorPhotoBean?, position: Int) {
            // Each guard, like a null item, returns before anything is set, so a recycled cell
            // keeps whatever it showed before.
            if (position >= 6) return
            if (position >= photos.size || item == null) return

            // Photo type 0 is the "add photo" placeholder.
            if (item.photoType == 0) {
                holder.setImageResource(ResourceIds.Id2.personal_photo_iv, ResourceIds.Drawable2.add_personal_photo)
            } else {
                // Only non-placeholder photos are logged, together with their position and URL.
                LogHelper.logInfo("PhotoAdapter", "position:" + position + " " + item.photoUrl)
                GlideUtils.loadWithProgress(holder.getView(ResourceIds.Id2.personal_photo_iv) as ImageView, item.photoUrl)
            }
        }
    }
}
