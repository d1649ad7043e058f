package com.im.hide.conversation.host

import androidx.lifecycle.LiveData
import com.im.hide.conversation.model.ConversationItem

/**
 * All conversations of the anchor.
 */
class HostConversationFragment : HostConversationListFragment() {
    override fun items(viewModel: HostConversationViewModel): LiveData<List<ConversationItem>> = viewModel.conversationLiveData

    companion object {
        @JvmStatic
        fun newInstance() = HostConversationFragment()
    }
}
