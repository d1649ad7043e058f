/*
 * Receives payment-service push events through one shared instance, reached by getInstance because
 * the constructor is private. Currency charge messages are passed to whatever chargeCallback holds
 * at that moment, while account delay and consume confirm messages are only logged.
 */
package com.selnovel.live.gift.impl

import com.dorvarex.callme.framework.log.LogHelper
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage

internal class PayListenerImpl private constructor() : IAppPayServiceListener {

    companion object {
        private val INSTANCE = PayListenerImpl()
        fun getInstance(): PayListenerImpl {
            return INSTANCE
        }
    }

    /**
     * This is a single slot, so assigning a new listener replaces the earlier one. While it is
     * null, charge messages are dropped.
     */
    var chargeCallback: ((message: CurrencyChargeMessage) -> Unit)? = null

    override fun onAccountDelayMessage(message: AccountDelayMessage) {
        LogHelper.logWarning("PayListenerImpl", "onAccountDelayMessage message = $message")
    }

    override fun onConsumeConfirmMessage(message: ConsumeConfirmMessage) {
        LogHelper.logWarning("PayListenerImpl", "onConsumeConfirmMessage message = $message")
    }

    override fun onCurrencyChargeMessage(message: CurrencyChargeMessage) {
        chargeCallback?.invoke(message)
    }


}
