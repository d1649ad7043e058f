/*
 * Component view whose binding step casts the framework's view model to ChannelViewModel and
 * stores it, while view initialization does nothing.
 */
package com.dorvarex.channel.view

import androidx.collection.ArrayMap

import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.component.business.channel.ChannelViewModel

class ChannelComponentView : IComponentView {

    private var viewModel: ChannelViewModel? = null

    override fun onInitView(viewResId: ArrayMap<*, *>?) {

    }

    override fun onBindViewModel(viewModel: IComponentViewModel?) {
        // A non-null view model of any other type makes this cast throw.
        this.setViewModel(viewModel as ChannelViewModel?)
    }

    fun setViewModel(viewModel: ChannelViewModel?) {
        this.viewModel = viewModel
    }

}
