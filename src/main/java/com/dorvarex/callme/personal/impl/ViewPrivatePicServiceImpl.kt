/*
 * Opens the private-picture recharge dialog and passes it the from code and the coin, VIP and
 * cancel callbacks.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.api.IViewPrivatePicService
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IViewPrivatePicService::class)
class ViewPrivatePicServiceImpl : IViewPrivatePicService {

    override fun showViewPicRechargeDialog(
        context: Context,
        from:Int,
        getCoinCallback: () -> Unit,
        getVIPCallback: () -> Unit,
        cancelCallback: () -> Unit
    ) {
        // The cast throws ClassCastException unless context is a FragmentActivity.
        ViewPicRechargeDialogFragment.newInstance(from,getCoinCallback, getVIPCallback, cancelCallback)
            .show(context as androidx.fragment.app.FragmentActivity)
    }
}
