/*
 * Exposes a getter for a chat room API, which may return null.
 */
package com.selnovel.live.publicscreen

import tv.athena.live.api.chatroom.ChatRoomApi

interface IPublicScreenChatRoomApi {
    fun getChatRoomApi():ChatRoomApi?
}
