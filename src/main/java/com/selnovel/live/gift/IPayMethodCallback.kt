/*
 * Receives the user's choice from showPayMethodDialog: close, gpPay or otherPay.
 */
package com.selnovel.live.gift

interface IPayMethodCallback {
    fun close()
    fun gpPay()
    fun otherPay()
}
