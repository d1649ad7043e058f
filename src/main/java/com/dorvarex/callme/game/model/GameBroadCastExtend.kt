/*
 * Holds a map of on-mic user info keyed by Int, plus a selected mic index.
 */
package com.dorvarex.callme.game.model

import java.util.HashMap

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class GameBroadCastExtend(var onMicGameUserInfoMap: HashMap<Int, OnMicGameUserInfo>,
                          var selectMicIndex: Int)
