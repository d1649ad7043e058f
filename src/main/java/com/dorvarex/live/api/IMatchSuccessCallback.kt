/*
 * Match result callback. Only onLiveEnd has an empty default, so the other two methods must be
 * implemented.
 */
package com.dorvarex.live.api

interface IMatchSuccessCallback {
    fun onMatchSucceed(info: LiveInviteInfo)
    fun onMatchSucceedV2(uid: Long, bzSid: String, mediaStreamId: String, mediaStreamUid: String, infoV2: Any)
    fun onLiveEnd(statusError: Boolean) {
    }
}
