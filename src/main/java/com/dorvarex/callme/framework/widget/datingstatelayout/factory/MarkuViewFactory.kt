/*
 * Gives the base state views this factory's look when BasicConfig reports the Kimu GP package: the
 * empty view picks its image and text color, and the retry button, when the layout has one, is
 * given its own background, text color and bold type in the empty, error and network-error views.
 * Custom text and image are stored and the latest empty view is kept, so setCustomEmptyView takes
 * effect on views created later and on the kept one alike. Loading inflates its own layout instead
 * of calling the base.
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
 * Description: Marku 的专属界面
 */
class MarkuViewFactory : DefaultViewFactory() {
    /**
     * Only the latest empty view is kept; setCustomEmptyView cannot reach views created before it.
     */
    private var emptyView: View? = null
    private var customText:String? = null
    private var customImageResId: Int? = null

    override fun createCommonEmptyView(layoutInflater: LayoutInflater, root: ViewGroup, isMsgEmpty: Boolean): View {
        val emptyView = super.createCommonEmptyView(layoutInflater, root, isMsgEmpty)
        val imageRes = if (isMsgEmpty) ResourceIds.drawable.common_marku_empty_msg_hint
        else ResourceIds.drawable.common_marku_empty_view
        emptyView.findViewById<ImageView>(ResourceIds.id.framework_imageview)?.apply {
            // A stored custom image wins over imageRes; without one, isMsgEmpty true shows
            // common_marku_empty_msg_hint.
            customImageResId?.let { it -> setImageResource(it) } ?: setImageResource(imageRes)
        }
        emptyView.findViewById<TextView>(ResourceIds.id.framework_textview)?.apply {
            customText?.let { text = it }
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.marku_empty_text_color))
        }
        emptyView.findViewById<TextView>(ResourceIds.id.tv_retry)?.apply {
            setBackgroundResource(ResourceIds.drawable.commonresource_bg_marku_empty_btn)
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.marku_empty_btn_text_color))
            setTypeface(null, Typeface.BOLD)
        }
        this.emptyView = emptyView
        return emptyView
    }

    override fun createCommonErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View {
        val errorView = super.createCommonErrorView(layoutInflater, root)
        errorView.findViewById<TextView>(ResourceIds.id.tv_retry)?.apply {
            setBackgroundResource(ResourceIds.drawable.commonresource_bg_marku_empty_btn)
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.marku_empty_btn_text_color))
            setTypeface(null, Typeface.BOLD)
        }
        return errorView
    }

    override fun createCommonNetworkErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View {
        val netErrorView = super.createCommonNetworkErrorView(layoutInflater, root)
        netErrorView.findViewById<TextView>(ResourceIds.id.tv_retry)?.apply {
            setBackgroundResource(ResourceIds.drawable.commonresource_bg_marku_empty_btn)
            setTextColor(BasicConfig.instance.requireAppContext().resources.getColor(ResourceIds.color.marku_empty_btn_text_color))
            setTypeface(null, Typeface.BOLD)
        }
        // Network error also swaps the image with id imageView, a different id from the empty
        // view's framework_imageview.
        netErrorView.findViewById<ImageView>(ResourceIds.id.imageView)?.setImageResource(ResourceIds.drawable.common_marku_network_error)
        return netErrorView
    }

    override fun createCommonLoadingView(layoutInflater: LayoutInflater, root: ViewGroup) =
            layoutInflater.inflate(ResourceIds.layout.state_layout_marku_loading, root, false)

    /**
     * The flag is read on each call, so the composite's choice follows BasicConfig at call time.
     */
    override fun isTargetFlavor(): Boolean = BasicConfig.instance.isKimuGpPackage

    override fun setCustomEmptyView(customText: String?, @DrawableRes customDrawableResId: Int?) {
        this.customText = customText
        var imageRes: Int?
        when (customDrawableResId) {
            // Maps the base empty drawables to this factory's images; e.g. passing
            // ic_state_layout_common_empty stores common_marku_empty_msg_hint, while null or any
            // other id is stored unchanged.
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
        // A null argument only clears the stored value: the live update is skipped, so the kept
        // view still shows what it had.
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
