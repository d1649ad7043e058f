/*
 * Holds the view model and manager state handed to the admin view; its view setup only checks its
 * input.
 */
package tv.athena.live.component.business.admin

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.utils.LiveLogger

class AdminView : IComponentView {
    private var viewModel: AdminViewModel? = null
    private var context: ManagerState? = null
    private var tag = "AdminView"

    /**
     * The nullable cast passes null through, which clears the stored view model.
     */
    override fun onBindViewModel(viewModel: IComponentViewModel?) {
        setViewModel(viewModel as AdminViewModel?)
    }

    fun setViewModel(viewModel: AdminViewModel?) {
        this.viewModel = viewModel
    }

    fun setContext(context: ManagerState) {
        this.context = context
    }

    /**
     * A null map is logged and ignored, and a non-null map is accepted without further work.
     */
    override fun onInitView(viewResId: ArrayMap<*, *>?) {
        if (viewResId == null) {
            LiveLogger.info(tag, "id spare array is null")
            return
        }
    }
}
