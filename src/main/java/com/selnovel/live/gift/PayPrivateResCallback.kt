/*
 * Result of WalletApi.payPrivateRes: success, or failure with an integer code.
 */
package com.selnovel.live.gift

/**
 * Funtion: 资源信息返回
 *
 */
interface PayPrivateResCallback {
    fun payFail(code: Int)
    fun paySuccess()
}
