/*
 * Callback with two hooks, one for game start and one for game end.
 */
package com.dorvarex.callme.game

interface IGameCallback {
    fun gameStart()
    fun gameEnd()
}
