package com.dorvarex.callme.login

/**
 * Single-method callback: bind(true) means a third-party account is bound, bind(false) means none
 * is.
 */
interface IsBindAccountCallback {
    /**
     * 是否绑定第三方
     * @param isSuccess true 为绑定,false为未绑定
     */
    fun bind(isSuccess: Boolean)
}
