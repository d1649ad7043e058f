/*
 * Mutable message with a sticker's game result and user fields; here macId defaults to 0, not -1.
 */
package com.dorvarex.callme.game.event

import tv.athena.core.sly.SlyMessage

class StickerResultEvent : SlyMessage {
    var gameId: String? = null
    var gameName: String? = null
    var gameResult: String? = null
    var uid: Long = 0
    var avatar: String? = null
    var nickName: String? = null
    var macId: Int = 0
    var isOnlyShowResult: Boolean = false
    var sex: Int? = 0
}
