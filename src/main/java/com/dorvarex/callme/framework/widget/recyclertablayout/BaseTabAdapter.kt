package com.dorvarex.callme.framework.widget.recyclertablayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of a [RecyclerTabLayout]: one row per tab. The layout keeps [currentIndex], the tab
 * under its indicator, and rebinds the rows when it moves. Subclasses either override
 * newViewHolder/bindTag or the RecyclerView.Adapter methods themselves.
 */
abstract class BaseTabAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var currentIndex: Int = 0

    fun getCurrentIndicatorPosition(): Int = currentIndex

    fun getSelectedPosition(): Int = currentIndex

    open fun newViewHolder(parent: ViewGroup, viewType: Int): VH =
        throw UnsupportedOperationException("${javaClass.name} creates no tab views")

    open fun bindTag(holder: VH, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = newViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = bindTag(holder, position)
}
