/*
 * Binds gallery resources to anchor_gallery_item cells. Type 2 resources load their thumbnail and
 * show a play icon; others load their url. An image loads sharp only when the resource allows
 * viewing and the adapter is not blurred; otherwise the blurred loader is used. Each bind with a
 * non-null resource records that cell's image view, and imageWidth and imageHeight read their
 * sizes from it.
 */
package com.dorvarex.callme.personal.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.api.bean.Resource
import tv.athena.util.common.SizeUtils

class ViewPrivateGalleryAdapter(list: List<Resource>, private val from: Int) :
        BaseQuickAdapter<Resource, BaseViewHolder>(ResourceIds.layout2.anchor_gallery_item, list) {

    // Read from the last bound cover when asked, as its image loads after binding; 0 without one.
    val imageWidth: Int
        get() = coverView?.drawable?.intrinsicWidth ?: 0

    val imageHeight: Int
        get() = coverView?.drawable?.intrinsicHeight ?: 0

    private var coverView: ImageView? = null

    /**
     * Converted once from 6dp to pixels and passed to both loaders.
     */
    private val spacing = SizeUtils.dp2px(6f)

    /**
     * Read on each bind, so changing it affects only rows bound afterwards; rows already on screen
     * keep their look until they are rebound.
     */
    var blurred = false

    override fun convert(holder: BaseViewHolder, item: Resource?) {
        convertResource(holder, item)
    }

    protected fun convertResource(helper: BaseViewHolder, resource: Resource?) {
        val imgView = helper.getView<ImageView>(ResourceIds.id2.coverIv)
        // A null resource loads nothing and leaves coverView and the play icon as they were.
        if (resource != null) {
            var imageUrl = if (resource.type == 2) resource.thumbnailUrl else resource.url

            // Both conditions must hold for the sharp image; either one failing gives the blurred
            // version of the same URL.
            if (resource.isCanView && !blurred) {
                GlideUtils.loadRounded(
                        imgView,
                        imageUrl,
                        ResourceIds.drawable2.personal_hor_list_photo_placeholder,
                        spacing,
                        0
                )
            } else {
                GlideUtils.loadBlurredRounded(
                        imgView,
                        imageUrl,
                        ResourceIds.drawable2.personal_hor_list_photo_placeholder,
                        25,
                        2,
                        spacing,
                        0
                )
            }

            // Overwritten on every bind, so it is the most recently bound cell, which after
            // scrolling need not be the first item.
            coverView = imgView

            // The play icon follows the same type 2 test that chose the thumbnail URL.
            helper.setVisible(ResourceIds.id2.playIconIv, resource.type == 2)
        }
    }

}
