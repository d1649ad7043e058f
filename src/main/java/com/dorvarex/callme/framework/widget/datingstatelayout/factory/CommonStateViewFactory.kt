/*
 * Restyles the empty, error and network-error state views that DefaultViewFactory builds, and is
 * active when BasicConfig.isOffline is set. Each create method first lets the superclass inflate
 * the view, then looks up the image, text and retry button by id and changes their drawable, text
 * color and button background. setCustomEmptyView stores a text and a drawable, swapping two
 * generic drawables for their replacements. It applies them to the last empty view at once if one
 * exists; otherwise the next createCommonEmptyView uses them. The custom values affect only the
 * empty view, never the error views.
 */
package com.dorvarex.callme.framework.widget.datingstatelayout.factory

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dorvarex.callme.framework.ResourceIds
import com.dorvarex.callme.framework.util.BasicConfig

class CommonStateViewFactory : DefaultViewFactory() {

    /**
     * Last empty view this factory created. It stays null until createCommonEmptyView runs, so
     * setCustomEmptyView called before that only stores its values.
     */
    private var rootView: View? = null
    /**
     * Null means the text from the superclass layout is kept.
     */
    private var customText: String? = null
    @DrawableRes
    private var customDrawableResId: Int? = null

    /**
     * Reports BasicConfig.isOffline as whether this factory's flavor applies.
     */
    override fun isTargetFlavor(): Boolean {
        return BasicConfig.isOffline
    }

    override fun createCommonEmptyView(layoutInflater: LayoutInflater, root: ViewGroup, isMsgEmpty: Boolean): View {
        val view = super.createCommonEmptyView(layoutInflater, root, isMsgEmpty)

        // Used only when no custom drawable was stored. A message-empty state gets the hint image,
        // and any other empty state gets the loading-failed image.
        val defaultDrawableId = if (isMsgEmpty) ResourceIds.drawable.empty_msg_liku_hint else ResourceIds.drawable.empty_page_liku_loading_failed
        val imageView = view.findViewById<ImageView>(ResourceIds.id.framework_imageview)
        if (imageView != null) {
            // also returns the non-null id, so the elvis branch runs only when no custom drawable
            // is set.
            customDrawableResId?.also {
                imageView.setImageResource(it)
            } ?: imageView.setImageResource(defaultDrawableId)

        }
        val tvEmptyView = view.findViewById<TextView>(ResourceIds.id.framework_textview)
        if (tvEmptyView != null) {
            // A null customText leaves the superclass text in place, though the color below is
            // still applied.
            customText?.also {
                tvEmptyView.text = it
            }

            tvEmptyView.setTextColor(Color.parseColor("#33FFFFFF"))
        }
        // The retry button gets the same background and color in all three state views.
        val tvRetry = view.findViewById<TextView>(ResourceIds.id.tv_retry)
        if (tvRetry != null) {
            tvRetry.setBackgroundResource(ResourceIds.drawable.commonresource_bg_liku_empty_btn)
            tvRetry.setTextColor(BasicConfig.getAppContext().resources.getColor(ResourceIds.color.empty_msg_text_liku_color))
        }

        // Kept after styling so that later setCustomEmptyView calls can update this view in place.
        this.rootView = view

        return view
    }

    /**
     * Uses the same ids and styling as the empty view but a fixed image, and ignores any custom
     * text or drawable.
     */
    override fun createCommonErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View {
        val view = super.createCommonErrorView(layoutInflater, root)
        val imageView = view.findViewById<ImageView>(ResourceIds.id.framework_imageview)
        if (imageView != null) {
            imageView.setImageResource(ResourceIds.drawable.empty_page_liku_loading_failed)
        }
        val errorTextView = view.findViewById<TextView>(ResourceIds.id.framework_textview)
        if (errorTextView != null) {
            errorTextView.setTextColor(Color.parseColor("#33FFFFFF"))
        }
        val tvRetry = view.findViewById<TextView>(ResourceIds.id.tv_retry)
        if (tvRetry != null) {
            tvRetry.setBackgroundResource(ResourceIds.drawable.commonresource_bg_liku_empty_btn)
            tvRetry.setTextColor(BasicConfig.getAppContext().resources.getColor(ResourceIds.color.empty_msg_text_liku_color))
        }

        return view
    }

    /**
     * Looks up imageView, textView and subTextView, which are different ids from those used in the
     * empty and error views.
     */
    override fun createCommonNetworkErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View {
        val view = super.createCommonNetworkErrorView(layoutInflater, root)

        val tvRetry = view.findViewById<TextView>(ResourceIds.id.tv_retry)
        if (tvRetry != null) {
            tvRetry.setBackgroundResource(ResourceIds.drawable.commonresource_bg_liku_empty_btn)
            tvRetry.setTextColor(BasicConfig.getAppContext().resources.getColor(ResourceIds.color.empty_msg_text_liku_color))
        }
        view.findViewById<ImageView>(ResourceIds.id.imageView)?.apply {
            setImageResource(ResourceIds.drawable.empty_page_liku_net_error)
        }
        view.findViewById<TextView>(ResourceIds.id.textView)?.apply {
            setTextColor(Color.parseColor("#33FFFFFF"))
        }
        view.findViewById<TextView>(ResourceIds.id.subTextView)?.apply {
            setTextColor(Color.parseColor("#33FFFFFF"))
        }

        return view
    }

    override fun setCustomEmptyView(
        customText: String?,
        @DrawableRes customDrawableResId: Int?
    ) {
        this.customText = customText
        // For example, passing ic_state_layout_common_empty stores empty_msg_liku_hint. Any other
        // id, including null, is stored unchanged.
        this.customDrawableResId = when (customDrawableResId) {
            ResourceIds.drawable.ic_state_layout_common_lack_content -> {
                ResourceIds.drawable.empty_page_liku_loading_failed
            }
            ResourceIds.drawable.ic_state_layout_common_empty -> {
                ResourceIds.drawable.empty_msg_liku_hint
            }
            else -> {
                customDrawableResId
            }
        }

        //有文案更新文案
        this.customText?.let {
            // Only non-null values touch the live view. A null argument clears the stored value
            // but leaves whatever the view currently shows.
            rootView?.findViewById<TextView>(ResourceIds.id.framework_textview)?.text = it
        }
        //有图片更新图片
        this.customDrawableResId?.also { resId ->
            rootView?.findViewById<ImageView>(ResourceIds.id.framework_imageview)?.setImageResource(resId)
        }
    }

}
