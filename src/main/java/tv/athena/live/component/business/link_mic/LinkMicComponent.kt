// Stand-in for the maker's live SDK link-mic component (tv.athena.live.component.business.link_mic; not served by any registry).
// Kept with the project's sources because it builds the project's LinkMicApiImpl, LinkMicView and LinkMicViewModel.
package tv.athena.live.component.business.link_mic

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent

/** Link mic (co-host): its api, view and view model, made once each. */
@ComponentRegister(description = "连麦模块")
class LinkMicComponent : BaseComponent() {
    override fun createComponentApi(): IComponentApi = LinkMicApiImpl()

    override fun createComponentView(): IComponentView = LinkMicView()

    override fun createComponentViewModel(): IComponentViewModel = LinkMicViewModel(this)

    override fun onAllComponentsReady() {
        (getApi() as? LinkMicApiImpl)?.bindComponent(this)
        (getView() as? LinkMicView)?.bindController(getViewModel() as? LinkMicViewModel)
    }

    override fun onCreate() {
        (getViewModel() as? LinkMicViewModel)?.attach(this)
    }

    override fun onDestroy() {
        (getViewModel() as? LinkMicViewModel)?.detach()
    }
}
