/*
 * Mutable holder for one sticker's game id, name, result and image or animation URLs plus user
 * fields; macId defaults to -1 and sex to 0.
 */
package com.dorvarex.callme.game.bean

import androidx.annotation.Keep

@Keep
class StickerSVGBean {
    var uid: Long = 0
    var sid: Long = 0
    var gameId: String? = null
    var gameName: String? = null
    var gameResult: String? = null
    var gameAnimUrl: String? = null
    var gamePicUrl: String? = null
    var gamePicUrlForBroadcast: String? = null
    var avatar: String? = null
    var nickName: String? = null
    var macId = -1
    var isOnlyShowResult: Boolean = false
    var sex: Int? = 0
}
