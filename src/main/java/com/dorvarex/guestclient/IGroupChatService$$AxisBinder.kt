/*
 * Provider for IGroupChatService, where each buildAxisPoint call returns a new
 * GroupChatServiceImpl.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class `IGroupChatService$$AxisBinder`: AxisProvider<IGroupChatService> {
    override fun buildAxisPoint(sClass: Class<IGroupChatService>): IGroupChatService {
        return GroupChatServiceImpl()
    }
}
