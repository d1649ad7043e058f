/*
 * Shows one wheel result as a discounted coin offer. After the view is created, bindViews fills
 * the prize image and name, strikes through the original price and wires the two buttons.
 * Meanwhile loadProductInfo fetches the product for the prize's channel and fills the price, coin
 * count and bonus fields. The use button recharges through the base class once the product is
 * loaded, and a successful recharge dismisses the dialog and reports the charge.
 */
package com.dorvarex.hostclient.wheel

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selnovel.live.gift.ICoinsRechargeService
import com.selnovel.live.gift.IRevenueReportApi
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.R
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtils

class WheelResultDialog1 : WheelResultBaseDialog() {

    /**
     * Null until loadChargeBean returns a product; the use button checks it before paying.
     */
    private var productInfo: ProductInfo? = null
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_turntable_draw_result1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        loadProductInfo()
    }

    private fun bindViews() {
        GlideUtils.load(getCachedView(R.id.awardImgView) as ImageView, wheelPrizes.awardImg)
        (getCachedView(R.id.awardNameView) as TextView).text = wheelPrizes.tip
        (getCachedView(R.id.originalPriceView) as TextView).paintFlags = (getCachedView(R.id.originalPriceView) as TextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        (getCachedView(R.id.cancelBtn) as Button).setOnClickListener {
            // Cancel reports the product amount, which is null if the product has not loaded, then
            // closes the dialog.
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30317", "0001", mapOf("key1" to productInfo?.srcAmount))
            dismiss()
        }
        (getCachedView(R.id.useBtn) as Button).setOnClickListener {
            // Falls back to an empty id when the wallet service is absent.
            val orderSerialId = ServiceAxis.instance.getService(WalletApi::class.java)?.generateOrderSerialId() ?: ""
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30315", "0001", mapOf("key1" to productInfo?.srcAmount, "key4" to orderSerialId))
            productInfo?.let { productInfo ->
                rechargeCoins(productInfo, "30315", orderSerialId)
            } ?: run {
                // With no product yet, the user is told and the fetch is retried, so a later tap
                // can pay.
                ToastUtils.show(R.string.network_error_tip)
                loadProductInfo()
            }
        }
    }

    override fun onRechargeSuccess(chargeMessage: CurrencyChargeMessage?) {
        // The super call dismisses first; the reports that follow still read productInfo, which
        // dismissal leaves set.
        super.onRechargeSuccess(chargeMessage)
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30316", "0003", mapOf("key1" to productInfo?.srcAmount))
        ServiceAxis.instance.getService(IRevenueReportApi::class.java)?.reportChargeSuccess("30316", chargeMessage)
    }

    private fun loadProductInfo() {
        // The prize's extend value is used as the charge channel id.
        val channelId = wheelPrizes.extend.value
        // The callback may run after the view is gone, so each lookup is null-safe and a missing
        // view is skipped.
        loadChargeBean(channelId) { product ->
            product?.let { productInfo ->
                this.productInfo = productInfo
                val payData = ServiceAxis.instance.getService(ICoinsRechargeService::class.java)?.createCoinsBean(productInfo)
                (getCachedView(R.id.payIconView) as ImageView?)?.let { GlideUtils.load(it, payData?.picUrl) }
                (getCachedView(R.id.giveAwayVipView) as TextView?)?.text = payData?.giveAwayVipDesc
                // A bad original price or a null inside the coin data stops the filling at that
                // point; fields already set keep their new text.
                try {
                    (getCachedView(R.id.destAmountView) as TextView?)?.text = payData?.coinsCount.toString()
                    (getCachedView(R.id.offersRateView) as TextView?)?.text = getString(R.string.wheel_charge_send, productInfo.offersRate)
                    if (payData != null) {
                        // Example: price 4.99 with symbol "USD" shows "4.99 USD" when the symbol
                        // goes after, and "USD 4.99" otherwise. The original price is parsed with
                        // toFloat and formatted the same way.
                        if (payData.isCurrencySymbolAfter) {
                            (getCachedView(R.id.priceView) as TextView?)?.text = String.format("%.2f %s", payData.price, payData.currencySymbol)
                            (getCachedView(R.id.originalPriceView) as TextView?)?.text = String.format("%.2f %s", payData.originPrice.toFloat(), payData.originPriceCurrencySymbol)
                        } else {
                            (getCachedView(R.id.priceView) as TextView?)?.text = String.format("%s %.2f", payData.currencySymbol, payData.price)
                            (getCachedView(R.id.originalPriceView) as TextView?)?.text = String.format("%s %.2f", payData.originPriceCurrencySymbol, payData.originPrice.toFloat())
                        }
                    }
                } catch (ignore: NumberFormatException) {
                } catch (ignore: NullPointerException) { }
            }
        }
    }

    /**
     * Keeps its own map, separate from the base class's, with the same lookup and caching rules.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object Launcher {

        /**
         * Arguments are stored under the base class keys that onCreate requires, and the tag
         * matches getDialogTag.
         */
        fun show(fragmentManager: FragmentManager, wheelPrizes: WheelPrizesBean, serialId: String) {
            WheelResultDialog1().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_WHEEL_PRIZES, wheelPrizes)
                    putString(KEY_SERIAL_ID, serialId)
                }
            }.show(fragmentManager, "WheelResultBaseDialog")
        }

    }

}
