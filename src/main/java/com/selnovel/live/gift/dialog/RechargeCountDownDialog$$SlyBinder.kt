/*
 * Registers for one message type and forwards each matching Message's obj to the dialog. The
 * dialog is held through a WeakReference, so this binder does not keep it alive; once the dialog
 * has been collected, pushes are dropped.
 */
package com.selnovel.live.gift.dialog

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import java.lang.ref.WeakReference

/**
 * Hands the charge pushes (PayCurrencyChargeEvent) to RechargeCountDownDialog.onCurrencyChargeMessage on the main thread.
 */
class `RechargeCountDownDialog$$SlyBinder` internal constructor(
    target: RechargeCountDownDialog,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    private val target = WeakReference(target)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        return arrayListOf(SlyBridge.SlyMessageConfig(PayCurrencyChargeEvent::class.java, true, false, 0L))
    }

    override fun handlerMessage(message: Message?) {
        val obj = message?.obj
        // A null message, a null obj or an object of any other type is ignored.
        if (obj is PayCurrencyChargeEvent) {
            target.get()?.onCurrencyChargeMessage(obj)
        }
    }
}
