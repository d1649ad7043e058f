// Stand-in for the maker's live SDK watch component (tv.athena.live.component.business.wath; not served by any registry).
// Kept with the project's sources because it builds the project's WatchApiImpl and seat/room handlers.
package tv.athena.live.component.business.wath

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent

/** Watching a room as audience: seats, streams and room info. */
@ComponentRegister(description = "观看模块")
class WatchComponent : BaseComponent() {
    override fun createComponentApi(): IComponentApi = WatchApiImpl(this)

    override fun createComponentViewModel(): IComponentViewModel = WatchViewModel(this)

    override fun onCreate() {
        (getViewModel() as? WatchViewModel)?.onCreate()
    }

    override fun onDestroy() {
        (getViewModel() as? WatchViewModel)?.onDestroy()
    }
}
