/*
 * Supplies the pay-method dialog behind IPayMethodListener. The annotation registers it for lookup
 * by that interface, and each call builds and shows a new PayMethodsDialog.
 */
package com.selnovel.live.gift.impl

import android.content.Context
import com.selnovel.live.gift.IPayMethodCallback
import com.selnovel.live.gift.IPayMethodListener
import com.selnovel.live.gift.dialog.PayMethodsDialog
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPayMethodListener::class)
class PayMethodListenerImpl : IPayMethodListener {
    override fun showPayMethodDialog(context: Context, callback: IPayMethodCallback?) {
        PayMethodsDialog(context, callback).show()
    }
}
