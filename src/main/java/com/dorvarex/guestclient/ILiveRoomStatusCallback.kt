/*
 * Reports the invite-on-mic outcome: success carries no data, and failure carries a code and a
 * description.
 */
package com.dorvarex.guestclient

interface ILiveRoomStatusCallback {
    fun onInviteOnMicSuccessCallback()
    fun onInviteOnMicFailCallback(errorCode: Int, desc: String)
}
