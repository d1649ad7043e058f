/*
 * Immutable holder for four string values, carried as the data field of UdbCookieResp.
 */
package com.dorvarex.callme.login.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class UDBCookie(val osudb_uid: String, val osudb_appid: String, val osudb_oar: String, val osudb_c: String)
