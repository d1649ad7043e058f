/*
 * Holds a mutable mic index and an Int game id, unlike the String ids elsewhere.
 */
package com.dorvarex.callme.game.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class GamePublicScreenMsg(var micIndex: Int, var gameId: Int)
