/*
 * Wires the broadcasting feature into the component framework. The framework calls the three
 * create methods; each one builds the API, view or view model and keeps it in a nullable field,
 * and the lifecycle callbacks later reach those same instances. The API gets this component in
 * onAllComponentsReady and again in onCreate, and only when it is a BroadcastComponentApiImpl. The
 * view model gets the component when it is built and again in onCreate. onDestroy releases the
 * view model, then the view, then the API.
 */
package tv.athena.live.component.business.broadcasting

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.utils.LiveLogger

@ComponentRegister(description = "开播模块")
open class BroadcastComponent : BaseComponent() {

    /**
     * Each of these three fields is set only by its create method, so until the framework has
     * called that method the lifecycle calls on it are skipped through the safe calls.
     */
    private var view: BroadcastView? = null
    private var viewModel: BroadcastViewModel? = null
    private var api: IBroadcastComponentApi? = null

    private val tag = "BroadcastComponent"

    override fun createComponentApi(): IComponentApi? {
        return createApi()
    }

    override fun createComponentView(): IComponentView? {
        return createView()
    }

    override fun createComponentViewModel(): IComponentViewModel? {
        return createViewModel()
    }

    /**
     * The cast is needed because the field is typed as the interface; any other implementation
     * simply gets no component here.
     */
    override fun onAllComponentsReady() {
        (api as? BroadcastComponentApiImpl)?.setComponent(this)
    }

    protected fun createApi(): IBroadcastComponentApi {
        // The non-null assertion throws if the SDK has no thunder handle yet, so the API can only
        // be created after that handle exists.
        return BroadcastComponentApiImpl(getComponentFactory().getLpfSdkApi().getThunderHandle()!!)
            .also { api = it }
    }

    protected fun createView(): BroadcastView {
        return BroadcastView().apply {
            bindComponent(this@BroadcastComponent)
        }.also {
            view = it
        }
    }

    protected fun createViewModel(): BroadcastViewModel {
        return BroadcastViewModel().apply {
            initBroadcast(this@BroadcastComponent)
        }.also {
            viewModel = it
        }
    }

    override fun onCreate() {
        super.onCreate()
        LiveLogger.info(tag, "onCreate")
        // The view model already received this component in initBroadcast during createViewModel;
        // this gives it the component again once the base onCreate has run.
        viewModel?.setComponent(this)
        (api as? BroadcastComponentApiImpl)?.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveLogger.info(tag, "onDestroy")
        viewModel?.destroyBroadcast()
        view?.onDestroy()
        api?.onDestroy()
    }
}
