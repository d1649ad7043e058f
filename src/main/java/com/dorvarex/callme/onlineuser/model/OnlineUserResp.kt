/*
 * One page of online users plus lastId, which loadOnlineUsers sends back with the next request.
 */
package com.dorvarex.callme.onlineuser.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class OnlineUserResp(val lastId:String,
                          val list:List<OnlineUserInfo>)
