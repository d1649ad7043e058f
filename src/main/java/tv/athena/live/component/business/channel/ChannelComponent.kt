/*
 * Registers the channel module with the component framework and builds its three parts: the API
 * object, the view and the ChannelViewModel. onCreate starts the view model with the component
 * context. onAllComponentsReady hands the component to the API so it can reach that view model,
 * and onDestroy releases the view model.
 */
package tv.athena.live.component.business.channel

import com.dorvarex.channel.view.ChannelComponentView
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.base.component.ComponentBase
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel

@ComponentRegister(description = "频道模块")
class ChannelComponent : ComponentBase() {

    /**
     * Set only by createChannelApi; onAllComponentsReady casts it to ChannelCommonImpl, so
     * getComponentApi must have run before then.
     */
    private var channelApi: ChannelApi? = null

    override fun getComponentApi(): IComponentApi {
        return createChannelApi()
    }

    override fun getComponentView(): IComponentView {
        return createComponentView()
    }

    override fun getComponentViewModel(): IComponentViewModel {
        return createViewModel()
    }

    override fun onAllComponentsReady() {
        (channelApi as ChannelCommonImpl).bindComponent(this)
    }

    /**
     * Each call builds a new ChannelCommonImpl and overwrites the field, so only the latest
     * instance gets bound in onAllComponentsReady.
     */
    protected fun createChannelApi(): ChannelApi {
        channelApi = ChannelCommonImpl()
        return channelApi!!
    }

    protected fun createComponentView(): ChannelComponentView {
        return ChannelComponentView()
    }

    protected fun createViewModel(): ChannelViewModel {
        return ChannelViewModel()
    }

    override fun onCreate() {
        (viewModel as ChannelViewModel?)?.initialize(mComponentContext)
    }

    override fun onDestroy() {
        (viewModel as ChannelViewModel?)?.release()
    }
}
