package com.im.hide.conversation.host

import android.view.View
import androidx.lifecycle.LiveData
import com.im.hide.conversation.model.ConversationItem
import com.im.hide.conversation.widget.HostRewardHeaderLayout

/**
 * Conversations whose chat reward the anchor can still earn; the reward tip heads the list.
 */
class HostRewardFragment : HostConversationListFragment() {
    override fun items(viewModel: HostConversationViewModel): LiveData<List<ConversationItem>> = viewModel.rewardLiveData

    override fun header(): View = HostRewardHeaderLayout(requireContext())

    companion object {
        @JvmStatic
        fun newInstance() = HostRewardFragment()
    }
}
