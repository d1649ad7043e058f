/*
 * Handles the invite icon in the my-favor list: in Kimu mode it unlikes the user, and otherwise it
 * invites them to a live room.
 */
package com.im.hide.impl

import com.dorvarex.callme.framework.util.BasicConfig
import com.im.hide.conversation.model.MyFavorUser
import com.im.hide.conversation.myfavor.MyFavorListFragment
import com.im.hide.viewmodel.ChatActivityViewModel

object MyFavorInviteHandler {
    /**
     * Created on the first Kimu click, which is the only time a fragment subscribes to like-cancel
     * events.
     */
    private var viewModel: ChatActivityViewModel? = null

    fun clickIconInvite(fragment: MyFavorListFragment, item: MyFavorUser) {
        if (BasicConfig.isKimu) {
            if (viewModel == null) {
                viewModel = ChatActivityViewModel()
                fragment.subscribeLikeCancelEvent()
            }
            viewModel?.unlikeUser(item.uid)
        } else {
            fragment.inviteToLiveRoom(item)
        }
    }
}
