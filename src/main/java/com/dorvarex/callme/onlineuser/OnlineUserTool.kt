/*
 * One global refresh-listener slot; each registration replaces the previous one.
 */
package com.dorvarex.callme.onlineuser

object OnlineUserTool {

    interface IRefreshListener {
        fun needRefresh()
    }

    var refreshListener: IRefreshListener? = null
}
