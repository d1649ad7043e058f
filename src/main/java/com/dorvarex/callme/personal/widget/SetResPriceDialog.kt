/*
 * Offers a dimmed dialog for choosing whether a resource is free or paid, and reports the choice
 * through SetResPriceListener. The free option calls priceSelected(false). The price view calls
 * priceSelected(true). Both the cancel text and the close icon call cancel. Every option calls the
 * listener first and then dismisses the dialog. Touching outside also closes it, without going
 * through any of these click handlers.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.personal.ResourceIds.Id2
import com.dorvarex.callme.personal.ResourceIds.Layout2
import com.dorvarex.callme.personal.ResourceIds.Style

class SetResPriceDialog(context: Context, val listener: SetResPriceListener) : BaseDialog(context, Style.DialogStyleWithDim) {

    override fun getLayoutResId(): Int {
        return Layout2.layout_dialog_set_res_price
    }

    fun setTitleText(title: String?) {
        findViewById<TextView>(Id2.titleView).text = title
    }

    /**
     * This view both shows the price and serves as the paid option.
     */
    fun setPrice(price: String?) {
        findViewById<TextView>(Id2.price).text = price
    }

    override fun initListeners() {
        // Closing by an outside touch calls neither priceSelected nor cancel from these handlers.
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(Id2.free).setOnClickListener {
            // The listener runs before dismiss, so it sees the dialog while it is still showing.
            listener.priceSelected(false)
            dismiss()
        }
        findViewById<TextView>(Id2.price).setOnClickListener {
            listener.priceSelected(true)
            dismiss()
        }
        findViewById<TextView>(Id2.tv_cancel).setOnClickListener {
            listener.cancel()
            dismiss()
        }
        findViewById<ImageView>(Id2.close).setOnClickListener {
            listener.cancel()
            dismiss()
        }
    }

    interface SetResPriceListener {
        fun priceSelected(isPay: Boolean)
        fun cancel()
    }

}
