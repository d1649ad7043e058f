/*
 * Reports how an online user list load ended: failure message or success.
 */
package com.dorvarex.callme.onlineuser.callback

interface IOnlineUserCallback {
    fun getFail(message:String)
    fun getSuccess()
}
