/*
 * Handles the invite icon in the favor-me list: in Kimu mode it toggles following of the user, and
 * otherwise it starts an invite call.
 */
package com.im.hide.impl

import com.dorvarex.callme.framework.util.BasicConfig
import com.im.hide.conversation.favorme.FavorMeListFragment
import com.im.hide.conversation.model.FavorMeUser
import com.im.hide.viewmodel.ChatActivityViewModel

object FavorMeInviteHandler {

    /**
     * Created lazily on the first Kimu click, which is the only time a fragment is subscribed to
     * follow events; later calls reuse it.
     */
    private var viewModel: ChatActivityViewModel? = null

    fun clickIconInvite(fragment: FavorMeListFragment, item: FavorMeUser) {
        if (BasicConfig.isKimu) {
            if (viewModel == null) {
                viewModel = ChatActivityViewModel()
                fragment.subscribeFollowEvents()
            }
            if (item.isFollow) {
                viewModel?.unlikeUser(item.uid)
            } else {
                viewModel?.likeUser(item.uid)
            }
        } else {
            fragment.startInviteCall(item)
        }
    }
}
