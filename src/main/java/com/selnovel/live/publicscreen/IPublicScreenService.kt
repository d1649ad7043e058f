/*
 * Declares observation of multi-live public screen chat data, which is delivered to the observer
 * as a nullable list.
 */
package com.selnovel.live.publicscreen

import androidx.fragment.app.FragmentManager
import tv.athena.live.api.chatroom.IChatInfo

interface IPublicScreenService {
    fun observeMultiLivePublicScreenDataChange(fragmentManager: FragmentManager, observer:(List<IChatInfo>?)->Unit)
}
