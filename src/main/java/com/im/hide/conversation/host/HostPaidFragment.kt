package com.im.hide.conversation.host

import androidx.lifecycle.LiveData
import com.im.hide.conversation.model.ConversationItem

/**
 * Conversations with paying users.
 */
class HostPaidFragment : HostConversationListFragment() {
    override fun items(viewModel: HostConversationViewModel): LiveData<List<ConversationItem>> = viewModel.paidLiveData

    companion object {
        @JvmStatic
        fun newInstance() = HostPaidFragment()
    }
}
