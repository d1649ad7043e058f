/*
 * Contract for refreshing the online user list and exposing a class.
 */
package com.dorvarex.callme.onlineuser.api

interface IOnlineUserService {
    fun refreshOnlineUserList()
    fun onlineUserCls():Class<*>

}
