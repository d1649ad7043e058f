/*
 * One online user, parsed by Gson as part of OnlineUserResp; Gson fills fields by reflection, so a
 * key missing from the JSON leaves its field null or zero instead of failing.
 */
package com.dorvarex.callme.onlineuser.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class OnlineUserInfo(val uid:Long,
                          val type:Byte,
                          val nickname:String,
                          val birthday:Long,
                          val age:Integer,
                          val sex:Integer,
                          val regionKey:String,
                          val avatar:String)
