/*
 * Generic result callback: onSuccess may receive null, and onFail carries a code and optional
 * reason.
 */
package com.selnovel.live.gift

/**
 * Funtion:通用触发链接
 *
 */
interface CommonCallback<T> {
    fun onSuccess(result: T?)
    fun onFail(errorCode: Int, failReason: String?)
}
