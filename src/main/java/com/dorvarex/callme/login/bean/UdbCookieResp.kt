/*
 * Response of UdbCookieApi.udbLogin: a UDBCookie payload plus a result code and message.
 */
package com.dorvarex.callme.login.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class UdbCookieResp(val data: UDBCookie, val rescode: Int, val resmsg: String)
