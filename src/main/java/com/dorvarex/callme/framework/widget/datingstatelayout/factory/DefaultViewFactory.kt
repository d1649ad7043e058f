/*
 * Supplies the base state views by inflating one layout per state into root without attaching it,
 * so the caller places each view; subclasses restyle these.
 */
package com.dorvarex.callme.framework.widget.datingstatelayout.factory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.dorvarex.callme.framework.ResourceIds

open class DefaultViewFactory : ICommonViewFactory {
    /**
     * isMsgEmpty does not change the inflated layout here.
     */
    override fun createCommonEmptyView(layoutInflater: LayoutInflater, root: ViewGroup, isMsgEmpty: Boolean) =
            layoutInflater.inflate(ResourceIds.layout.state_layout_common_empty, root, false)

    override fun createCommonErrorView(layoutInflater: LayoutInflater, root: ViewGroup) =
            layoutInflater.inflate(ResourceIds.layout.state_layout_common_error, root, false)

    override fun createCommonNetworkErrorView(layoutInflater: LayoutInflater, root: ViewGroup) =
            layoutInflater.inflate(ResourceIds.layout.state_layout_layout_net_error, root, false)

    override fun createCommonLoadingView(layoutInflater: LayoutInflater, root: ViewGroup) =
            layoutInflater.inflate(ResourceIds.layout.state_layout_loading, root, false)

    /**
     * Always matches, which lets it end a composite lookup as the fallback.
     */
    override fun isTargetFlavor(): Boolean = true

    /**
     * Custom text and image are dropped here.
     */
    override fun setCustomEmptyView(customText: String?, @DrawableRes customDrawableResId: Int?) {
        // ! empty
    }
}
