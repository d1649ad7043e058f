package com.dorvarex.callme.hostmatch

/** An activity that can show the folded live-room bar tells whether it is showing. */
interface ILiveRoomFoldBarStatus {
    fun isFoldBarActive(): Boolean
}
