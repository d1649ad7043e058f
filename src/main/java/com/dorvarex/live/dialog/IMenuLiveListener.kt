/*
 * Declares what a menu host supplies: cancel, report, like state, liking and an optional uid.
 */
package com.dorvarex.live.dialog

interface IMenuLiveListener {
    fun cancel()
    fun report()



    fun likeState(): Boolean
    fun ilike()

    fun getUid(): Long?

}
