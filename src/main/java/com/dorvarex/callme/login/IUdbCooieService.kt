/*
 * Declares udb cookie operations: renewal, presence check, injection for a URL with a success
 * result, and logout.
 */
package com.dorvarex.callme.login

interface IUdbCooieService {

    /**
     * 续期
     */
    fun initUdbCookie()

    /**
     * 是否有udb相关cookie
     */
    fun hasUdbCookie(): Boolean

    /**
     * 注入cookie
     */
    fun saveUdbCookieToDomain(url: String): Boolean

    /**
     * 退出登录
     */
    fun logOut()
}
