/*
 * Click handlers for the discovery entry on the conversation screen; the text-view click only
 * writes an error-level log entry tagged with the fragment's name.
 */
package com.im.hide.impl

import com.dorvarex.callme.framework.log.FrameworkLog
import com.im.hide.conversation.ConversationFragment
import com.im.hide.widget.ConversationListAdapter

object DiscoveryHandler {
    fun onDiscoveryTvClick(fragment: ConversationFragment) {

        FrameworkLog.logError("ConversationFragment", "onDiscoveryTvClick" )

    }

    fun handleDiscoveryItem( fragment: ConversationFragment, mAdapter: ConversationListAdapter, isGp: Boolean ) {

    }
}
