/*
 * Service contract for opening the group-chat list, either directly or after loading rooms.
 */
package com.dorvarex.guestclient

import android.content.Context

interface IGroupChatService {
    fun toGroupChatActivity(context: Context, roomData: Any?)
    fun toGroupChat(context: Context)
}
