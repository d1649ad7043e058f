package com.dorvarex.hostclient.liveroom

import com.dorvarex.hostclient.base.deeplink.DeepLinkParser

/** After the user leaves a live room: opens the deep link that was held while in the room. */
class ExitLiveRoomAction {
    fun exit() {
        DeepLinkParser.consumePendingDeepLink()
    }
}
