/*
 * Builds the chat room component: the base class gets its api, view and view model through the
 * three factory overrides. The api object is kept so that, once all components are ready, it can
 * be attached here and reach the view and view model. The view model is bound to the component
 * context on create and unbound on destroy.
 */
package tv.athena.live.component.business.chatroom

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent

@ComponentRegister(description = "聊天室模块")
class ChatRoomComponent : BaseComponent() {

    private var tag = "ChatRoomComponent"

    /**
     * Filled only by createApi. A null value means the api has not been created yet.
     */
    private var api: ChatRoomApi? = null

    override fun createComponentApi(): IComponentApi {
        return createApi()
    }

    override fun createComponentView(): IComponentView {
        return createView()
    }

    override fun createComponentViewModel(): IComponentViewModel {
        return createViewModel()
    }

    /**
     * Depends on createComponentApi having run first. Until then api is null and this cast throws.
     */
    override fun onAllComponentsReady() {
        (api as ChatRoomImpl).attach(this)
    }

    protected fun createApi(): ChatRoomApi {
        api = ChatRoomImpl()
        return api as ChatRoomApi
    }

    protected fun createView(): ChatRoomView {
        val view = ChatRoomView()
        view.context = mComponentContext

        return view
    }

    protected fun createViewModel(): ChatRoomViewModel {
        return ChatRoomViewModel()
    }


    override fun onCreate() {
        (this.mComponentViewModel as ChatRoomViewModel?)?.bind(mComponentContext)
    }

    override fun onDestroy() {
        (this.mComponentViewModel as ChatRoomViewModel?)?.unbind()
    }


}
