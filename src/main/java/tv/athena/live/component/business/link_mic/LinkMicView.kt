/*
 * A view with no behavior: onInitView is empty, and onBindViewModel casts the model to
 * LinkMicViewModel, which throws ClassCastException for any other type, then calls the empty
 * bindController.
 */
package tv.athena.live.component.business.link_mic

import androidx.collection.ArrayMap

import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel

class LinkMicView : IComponentView {
    override fun onInitView(viewResId: ArrayMap<*, *>?) {
    }

    override fun onBindViewModel(model: IComponentViewModel?) {
        bindController(model as LinkMicViewModel?)
    }

    internal fun bindController(controller: LinkMicViewModel?) {

    }


}
