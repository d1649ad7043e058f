/*
 * Lets a room decide whether a global invite-to-mic dialog is needed, and show that dialog; by
 * default no dialog is needed.
 */
package com.dorvarex.live2.interfaces

import com.dorvarex.live2.api.LiveRoomParams

interface InviteToRoomInterface{
    /**
     * 需要弹框？默认不需要
     */
    fun needToShowGlobalInviteDialog(autoAccept: Boolean, inviteRoomId: Long): Boolean = false

    /**
     * 弹框
     */
    fun showAcceptInviteOnMicDialog(autoAccept: Boolean, inviteRoomId: Long, inviteMessage: ByteArray, interconnectPayCount: Int, builder: LiveRoomParams)
}
