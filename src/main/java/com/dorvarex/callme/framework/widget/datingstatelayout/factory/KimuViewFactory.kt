/*
 * Restyles the base state views when BasicConfig reports the Kimu dating package: the empty view
 * gets chosen images and colors, and the retry button in the empty, error and network-error views
 * gets its own background, text color and bold type. The factory keeps the most recent empty view
 * plus any custom text and image, so setCustomEmptyView works whether it is called before or after
 * createCommonEmptyView: stored values are applied at creation, and a later call edits the kept
 * view directly. Loading uses a separate layout instead of the base one.
 */
package com.dorvarex.callme.framework.widget.datingstatelayout.factory

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dorvarex.callme.framework.ResourceIds
import com.dorvarex.callme.framework.util.BasicConfig

/**
 * Description: Kimu 的专属界面
 */
class KimuViewFactory : DefaultViewFactory() {
    /**
     * Last view returned by createCommonEmptyView; only this one is updated by setCustomEmptyView,
     * and earlier ones keep their old text and image.
     */
    private var emptyView: View? = null
    private var customText:String? = null
    private var customImageResId: Int? = null

    override fun createCommonEmptyView(layoutInflater: LayoutInflater, root: ViewGroup, isMsgEmpty: Boolean): View {
        val emptyView = super.createCommonEmptyView(layoutInflater, root, isMsgEmpty)
        // Fallback image when no custom one is stored: isMsgEmpty true picks the message hint,
        // false the general empty image.
        val imageRes = if (isMsgEmpty) ResourceIds.drawable.common_marku_empty_msg_hint
        else ResourceIds.drawable.common_marku_empty_view
        emptyView.findViewById<ImageView>(ResourceIds.id.framework_imageview)?.apply {
            customImageResId?.let { setImageResource(it) } ?: setImageResource(imageRes)
        }
        emptyView.findViewById<TextView>(ResourceIds.id.framework_textview)?.apply {
            // Null custom text leaves the layout's own text.
            customText?.let { text = it }
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.kimu_empty_text_color))
        }
        emptyView.findViewById<TextView>(ResourceIds.id.tv_retry)?.apply {
            setBackgroundResource(ResourceIds.drawable.commonresource_bg_kimu_empty_btn)
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.kimu_empty_btn_text_color))
            setTypeface(null, Typeface.BOLD)
        }
        this.emptyView = emptyView
        return emptyView
    }

    override fun createCommonErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View {
        val errorView = super.createCommonErrorView(layoutInflater, root)
        errorView.findViewById<TextView>(ResourceIds.id.tv_retry)?.apply {
            setBackgroundResource(ResourceIds.drawable.commonresource_bg_kimu_empty_btn)
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.kimu_empty_btn_text_color))
            setTypeface(null, Typeface.BOLD)
        }
        return errorView
    }

    override fun createCommonNetworkErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View {
        val netErrorView = super.createCommonNetworkErrorView(layoutInflater, root)
        netErrorView.findViewById<TextView>(ResourceIds.id.tv_retry)?.apply {
            setBackgroundResource(ResourceIds.drawable.commonresource_bg_kimu_empty_btn)
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.kimu_empty_btn_text_color))
            setTypeface(null, Typeface.BOLD)
        }
        netErrorView.findViewById<ImageView>(ResourceIds.id.imageView)?.setImageResource(ResourceIds.drawable.common_marku_network_error)
        return netErrorView
    }

    override fun createCommonLoadingView(layoutInflater: LayoutInflater, root: ViewGroup) =
            layoutInflater.inflate(ResourceIds.layout.state_layout_marku_loading, root, false)

    override fun isTargetFlavor(): Boolean = BasicConfig.instance.isKimuDatingPackage

    override fun setCustomEmptyView(customText: String?, @DrawableRes customDrawableResId: Int?) {
        this.customText = customText
        var imageRes: Int?
        when (customDrawableResId) {
            // The two shared base drawables are swapped for this factory's images; e.g.
            // ic_state_layout_common_lack_content is stored as common_marku_empty_view, and any
            // other id, null included, is stored as is, so null clears a previous custom image.
            ResourceIds.drawable.ic_state_layout_common_empty -> {
                imageRes = ResourceIds.drawable.common_marku_empty_msg_hint
            }
            ResourceIds.drawable.ic_state_layout_common_lack_content -> {
                imageRes = ResourceIds.drawable.common_marku_empty_view
            }
            else -> {
                imageRes = customDrawableResId
            }
        }
        this.customImageResId = imageRes
        // Null text or image skips the live update, so the kept view keeps its current content
        // even though the stored value was cleared.
        customText?.let {
            emptyView?.findViewById<TextView>(ResourceIds.id.framework_textview)?.let { textView ->
                textView.text = it
            }
        }
        customImageResId?.let { resId ->
            emptyView?.findViewById<ImageView>(ResourceIds.id.framework_imageview)?.let { imageView ->
                imageView.setImageResource(resId)
            }
        }
    }

}
