/*
 * Holds the manager state set by ChatRoomComponent and the view model handed over on binding.
 * ChatRoomImpl reads the top sid through this context. onInitView only logs when it gets no id
 * map.
 */
package tv.athena.live.component.business.chatroom

import androidx.collection.ArrayMap

import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.utils.LiveLogger

class ChatRoomView : IComponentView {
    var context: ManagerState? = null
    override fun onInitView(viewResId: ArrayMap<*, *>?) {
        if (viewResId == null) {
            LiveLogger.info(tag, "id spare array is null")
            return
        }
    }

    override fun onBindViewModel(bizViewModel: IComponentViewModel?) {
        viewModel = bizViewModel as ChatRoomViewModel?
    }

    private var viewModel: ChatRoomViewModel? = null

    private var tag = "ChatRoomView"
}
