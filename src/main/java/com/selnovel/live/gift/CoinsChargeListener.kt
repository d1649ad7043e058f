/*
 * Reports a coin charge outcome: success, failure with code and optional reason, or dismissal.
 */
package com.selnovel.live.gift

interface CoinsChargeListener {
    fun onPaySuccess()

    fun onPayFail(code: Int, failReason: String?)

    fun onDisMiss()
}
