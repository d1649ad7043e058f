/*
 * Declares how to build empty, error, network-error and loading state views, plus a flavor check
 * telling a caller whether this factory applies and a hook for custom empty-view text and image.
 */
package com.dorvarex.callme.framework.widget.datingstatelayout.factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes

interface ICommonViewFactory {
    fun createCommonEmptyView(layoutInflater: LayoutInflater, root: ViewGroup, isMsgEmpty: Boolean): View
    fun createCommonErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View
    fun createCommonNetworkErrorView(layoutInflater: LayoutInflater, root: ViewGroup): View
    fun createCommonLoadingView(layoutInflater: LayoutInflater, root: ViewGroup): View
    fun isTargetFlavor(): Boolean
    fun setCustomEmptyView(customText: String? = null, @DrawableRes customDrawableResId: Int? = null)
}
