/*
 * Holds a mutable uid and mic index, and uid defaults to 0L when it is omitted.
 */
package com.dorvarex.callme.game.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class OnMicGameUserInfo(var uid: Long = 0L, var micIndex: Int)
