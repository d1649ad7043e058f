/*
 * Forwards each state-view call to the first factory in a fixed list whose isTargetFlavor returns
 * true, checking Marku, then CommonStateViewFactory, then Kimu, then the default. The lookup runs
 * again on every call, and DefaultViewFactory always matches, so first never runs out of
 * candidates.
 */
package com.dorvarex.callme.framework.widget.datingstatelayout.impl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.dorvarex.callme.framework.widget.datingstatelayout.factory.CommonStateViewFactory
import com.dorvarex.callme.framework.widget.datingstatelayout.factory.DefaultViewFactory
import com.dorvarex.callme.framework.widget.datingstatelayout.factory.ICommonViewFactory
import com.dorvarex.callme.framework.widget.datingstatelayout.factory.KimuViewFactory
import com.dorvarex.callme.framework.widget.datingstatelayout.factory.MarkuViewFactory

/**
 * Description: Kimu 和 Marku 的多态实现。
 * @see MarkuViewFactory
 * @see KimuViewFactory
 */
class CompositeViewFactory : ICommonViewFactory {
    /**
     * Created once per composite, so custom empty-view text and image stored in the chosen factory
     * persist across calls.
     */
    private val factories = listOf(MarkuViewFactory(), CommonStateViewFactory(), KimuViewFactory(), DefaultViewFactory())

    override fun createCommonEmptyView(layoutInflater: LayoutInflater, root: ViewGroup, isMsgEmpty: Boolean): View =
        factories.first { it.isTargetFlavor() }.createCommonEmptyView(layoutInflater, root, isMsgEmpty)

    override fun createCommonErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View =
        factories.first { it.isTargetFlavor() }.createCommonErrorView(layoutInflater, root)

    override fun createCommonNetworkErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View =
        factories.first { it.isTargetFlavor() }.createCommonNetworkErrorView(layoutInflater, root)

    override fun createCommonLoadingView(layoutInflater: LayoutInflater, root: ViewGroup): View =
        factories.first { it.isTargetFlavor() }.createCommonLoadingView(layoutInflater, root)

    override fun isTargetFlavor(): Boolean = true

    override fun setCustomEmptyView(customText: String?, @DrawableRes customDrawableResId: Int?) {
        // If the default factory is the match, the custom text and image are discarded.
        factories.first { it.isTargetFlavor() }.setCustomEmptyView(customText, customDrawableResId)
    }
}
