/*
 * Shows a wheel prize that gives bonus coins on a recharge, and lets the user buy the matching
 * product. When the view is created, it fills in the prize and both bonus amounts and wires the
 * two buttons. It then passes extend.value to loadChargeBean and stores the ProductInfo that comes
 * back. The use button hands that product and a new order id to rechargeCoins. A successful
 * recharge reports two events. Views are looked up through a cache that is emptied in
 * onDestroyView.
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
import com.dorvarex.hostclient.AppResources
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

/**
 * 转盘抽奖结果：充值赠送金币
 */
class WheelResultDialog2 : WheelResultBaseDialog() {

    companion object Launcher {
        /**
         * The prize and serial id go into the arguments Bundle, so they survive the fragment being
         * recreated. This dialog shares its tag with the other result dialogs.
         */
        fun show(fragmentManager: FragmentManager, wheelPrizes: WheelPrizesBean, serialId: String) {
            WheelResultDialog2().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        "KEY_WHEEL_PRIZES",
                        wheelPrizes
                    )
                    putString("KEY_SERIAL_ID", serialId)
                }
            }.show(fragmentManager, "WheelResultBaseDialog")
        }
    }

    /**
     * This stays null until the product request returns a non-null result. The use button checks
     * it before every recharge.
     */
    private var productInfo: ProductInfo? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(AppResources.layout.dialog_turntable_draw_result2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeEvents()
        requestProductInfo()
    }

    private fun subscribeEvents() {

        GlideUtils.loadImage(getCachedView(AppResources.id.awardImgView) as ImageView?,
            wheelPrizes.awardImg)
        (getCachedView(AppResources.id.awardNameView) as TextView).apply {
            text = wheelPrizes.tip
        }
        (getCachedView(AppResources.id.newFreeCoinView) as TextView).apply {
            text = getString(AppResources.string.wheel_charge_send, wheelPrizes.extend.newFreeCoin)
        }
        (getCachedView(AppResources.id.oldFreeCoinView) as TextView).apply {
            text = getString(AppResources.string.wheel_charge_send, wheelPrizes.extend.oldFreeCoin)
            // The OR keeps the paint flags already set and adds strike-through, so the old amount
            // shows as crossed out beside the new one.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        (getCachedView(AppResources.id.cancelBtn) as Button).setOnClickListener {
            // Closing the dialog reports only the new bonus amount and does not start any
            // purchase.
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30320",
                "0001", hashMapOf("key1" to wheelPrizes.extend.newFreeCoin
                ))
            dismiss()
        }

        (getCachedView(AppResources.id.useBtn) as Button).setOnClickListener {
            // The same id goes to the event report and to rechargeCoins. If WalletApi is not
            // registered, the id falls back to an empty string.
            val orderId = ServiceAxis.instance.getService(WalletApi::class.java)?.generateOrderSerialId() ?: ""
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30318",
                "0001", hashMapOf("key1" to wheelPrizes.extend.newFreeCoin,
                    "key4" to orderId
                ))
            // A tap before the product has loaded, or after a load returned null, shows a toast
            // and sends the request again. A later tap can then go ahead.
            if (productInfo == null) {
                ToastUtil.showToast(AppResources.string.network_error_tip)
                requestProductInfo()
            } else {

                rechargeCoins(productInfo!!, "30318", orderId)
            }
        }
    }


    /**
     * The base handling runs first, then a UI event and a revenue report, both carrying the charge
     * message.
     */
    override fun onRechargeSuccess(message: CurrencyChargeMessage?) {
        super.onRechargeSuccess(message)
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("30319",
            "0003", hashMapOf("key1" to wheelPrizes.extend.newFreeCoin
            ))

        ServiceAxis.instance.getService(IRevenueReportApi::class.java)?.reportChargeSuccess("30319", message)
    }

    private fun requestProductInfo() {
        val coins = wheelPrizes.extend.value
        loadChargeBean(coins) { productInfo ->
            if (productInfo == null) {
                // A null product leaves the field and the views as they were, so the use button
                // keeps taking the retry path.
                return@loadChargeBean
            }
            this.productInfo = productInfo

            // The field is set before any view work. If the callback comes after the view is gone,
            // getCachedView returns null, the nullable casts let every update be skipped, and the
            // product is still kept.
            val payBean = ServiceAxis.instance.getService(ICoinsRechargeService::class.java)?.createCoinsBean(
                productInfo
            )
            GlideUtils.loadImage(getCachedView(AppResources.id.payIconView) as ImageView?, payBean?.picUrl)
            (getCachedView(AppResources.id.giveAwayVipView) as TextView?)?.text =
                payBean?.giveAwayVipDesc
            try {
                (getCachedView(AppResources.id.destAmountView) as TextView?)?.text =
                    payBean?.coinsCount.toString()
                // For a price of 4.5 with symbol "$": symbol-after gives "4.50 $", otherwise "$
                // 4.50". String.format uses the default locale, so the decimal separator can be a
                // comma.
                if (payBean != null) {
                    // 货币符号放在金额之后或之前
                    if (payBean.currencySymbolAfter) {
                        (getCachedView(AppResources.id.priceView) as TextView?)?.text =
                            String.format("%.2f %s", payBean.price, payBean.currencySymbol)
                    } else {
                        (getCachedView(AppResources.id.priceView) as TextView?)?.text =
                            String.format("%s %.2f", payBean.currencySymbol, payBean.price)
                    }
                }
            }
            catch (e: NumberFormatException) {

            } catch (e: NullPointerException) {

            }
        }
    }

    /**
     * Maps a view id to its view. It is created on first use and holds nothing once onDestroyView
     * has run.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null entry counts as a miss, so an id with no matching view is searched for again on
        // every call.
        if (view == null) {
            // Before onCreateView or after the view is destroyed, this returns null and caches
            // nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from a destroyed hierarchy from being handed out after
        // the view is created again.
        clearViewCache()
    }
}
