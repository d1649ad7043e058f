/*
 * Shows a payment-method dialog and reports the choice through an optional IPayMethodCallback.
 */
package com.selnovel.live.gift

import android.content.Context

/**
 * Funtion:支付方式弹框回调
 */
interface IPayMethodListener {

    class PayMethodListenerHolder {

    }

    fun showPayMethodDialog(context: Context, callback: IPayMethodCallback?)
}
