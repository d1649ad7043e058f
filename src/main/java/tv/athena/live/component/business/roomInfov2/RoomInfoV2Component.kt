/*
 * Plugs room-info handling into the base component framework. It builds its API and view model
 * through factory methods and keeps the created view model so onCreate can pass this component to
 * it. On destroy it tears the view model down through the base class's mViewModel. The component
 * provides no view.
 */
package tv.athena.live.component.business.roomInfov2

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent

@ComponentRegister(description = "房间信息模块（现役）")
class RoomInfoV2Component : BaseComponent() {

    /**
     * Stays null until createViewModel runs. onCreate depends on this field being set first.
     */
    private var viewModel: RoomInfoV2ViewModel? = null

    override fun createComponentApi(): IComponentApi {
        return createApi()
    }

    override fun onAllComponentsReady() {
    }

    override fun createComponentViewModel(): IComponentViewModel {
        return createViewModel()
    }

    /**
     * Returns null because the component has no UI of its own.
     */
    override fun createComponentView(): IComponentView? {
        return null
    }

    protected open fun createApi(): RoomInfoV2ApiImpl {
        return RoomInfoV2ApiImpl(this)
    }

    protected open fun createViewModel(): RoomInfoV2ViewModel {
        viewModel = RoomInfoV2ViewModel()
        return viewModel!!
    }

    override fun onCreate() {
        super.onCreate()
        // The safe call skips initialisation if no view model has been created yet.
        viewModel?.onCreate(this)
    }

    /**
     * The non-null cast of mViewModel throws if the base class holds no RoomInfoV2ViewModel at
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        (mViewModel as RoomInfoV2ViewModel).destroy()

    }
}
