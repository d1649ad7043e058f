/*
 * Builds the admin component's API, view and view model, and binds the API to them once every
 * component is ready. The view model's permission session is tied to the component's create and
 * destroy callbacks.
 */
package tv.athena.live.component.business.admin

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel

@ComponentRegister(description = "管理员模块")
class AdminComponent : BaseComponent() {
    private var adminApi: AdminApi? = null

    private var tag = "AdminComponent"

    /**
     * Each call makes a new AdminApiImpl and replaces adminApi, so only the instance returned last
     * is bound later.
     */
    override fun getApi(): IComponentApi? {
        return createApi()
    }

    override fun getView(): IComponentView? {
        return createView()
    }

    override fun getViewModel(): IComponentViewModel? {
        return createViewModel()
    }

    /**
     * Needs createApi to have run first; if adminApi is still null, this cast throws.
     */
    override fun onAllComponentsReady() {
        (adminApi as AdminApiImpl).bindComponent(this)
    }

    protected fun createApi(): AdminApi {
        adminApi = AdminApiImpl()
        return adminApi!!
    }

    protected fun createView(): AdminView {
        val adminView = AdminView()
        adminView.setContext(mComponentContext)
        return adminView
    }

    protected fun createViewModel(): AdminViewModel {
        return AdminViewModel()
    }

    override fun onCreate() {
        val adminViewModel = componentViewModel as AdminViewModel?
        adminViewModel?.attach(mComponentContext)
    }

    override fun onDestroy() {
        val adminViewModel = componentViewModel as AdminViewModel?
        adminViewModel?.release()
    }
}
