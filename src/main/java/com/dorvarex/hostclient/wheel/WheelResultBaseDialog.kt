/*
 * Provides the shared lifecycle and coin-recharge flow for wheel result dialogs. onCreate reads
 * the prize and serial id from the arguments and subscribes to two bus events. Subclasses call
 * loadChargeBean to fetch a product and rechargeCoins to pay for it; rechargeCoins records the
 * order id as pending and shows a progress dialog. Charge result events then close the progress
 * dialog and, for a pending or untagged order, call onRechargeSuccess, which by default dismisses.
 * Subscriptions and the view cache are released in onDestroyView.
 */
package com.dorvarex.hostclient.wheel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.bean.ChargeParam
import com.selnovel.live.gift.event.CurrencyChargeResultEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.pay.IMiddlePayService

open class WheelResultBaseDialog : BaseDialog() {

    protected lateinit var wheelPrizes: WheelPrizesBean
    protected lateinit var serialId: String
    private val disposables = CompositeDisposable()
    /**
     * Holds the order serial ids started from this dialog; a charge result naming any other id is
     * ignored.
     */
    private val pendingOrderIds = HashSet<String>()
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments must be set, as the launcher does; without arguments the cast or the !!
        // throws.
        wheelPrizes = arguments?.getSerializable(KEY_WHEEL_PRIZES) as WheelPrizesBean
        serialId = arguments?.getString(KEY_SERIAL_ID, "")!!
        subscribeEvents()
    }

    override fun onStart() {
        super.onStart()
        // The dialog is not cancelable, so it closes only through explicit dismiss calls.
        isCancelable = false
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun getDialogTag() = "WheelResultBaseDialog"

    protected fun loadChargeBean(productId: String, callback: (productInfo: ProductInfo?) -> Unit) {
        // Does nothing if the fragment has no activity; in that case the callback never runs.
        activity?.let { hostActivity ->
            ServiceAxis.instance.getService(WalletApi::class.java)?.loadChargeBeanByChannelId(hostActivity, ChargeParam(BasicConfig.instance.timeout, productId), callback)
        }
    }

    protected fun rechargeCoins(productInfo: ProductInfo, eventId: String, orderSerialId: String) {
        // The id is registered before the wallet call so that the result event for this order is
        // accepted.
        pendingOrderIds.add(orderSerialId)
        activity?.let { hostActivity ->
            showProcessDialog()
            ServiceAxis.instance.getService(WalletApi::class.java)?.rechargeCoins(hostActivity, productInfo, BasicConfig.instance.timeout, serialId, IMiddlePayService.ChargeSource.ROOM_CHARGE, object : CoinsChargeListener {
                override fun onPayFail(reason: Int, msg: String?) {
                }

                override fun onPaySuccess() {
                    // When isReady is false, the success path runs here directly. Otherwise it
                    // waits for the CurrencyChargeResultEvent handled in subscribeEvents.
                    if (!BasicConfig.instance.isReady) {
                        onRechargeSuccess(null)
                    }
                    dismissProcessDialog()
                }

                override fun onDisMiss() {
                }

            }, eventId, orderSerialId)
        }
    }

    private fun subscribeEvents() {
        disposables.add(RxBus.getDefault().observe(PayEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Only payProduct 0 with payEvent 0, 2 or 4 closes the progress dialog; all other
                // values are ignored.
                when (it.payProduct) {
                    0 -> {
                        when (it.payEvent) {
                            0, 2, 4 -> {
                                dismissProcessDialog()
                            }
                        }
                    }
                }
            }))
        disposables.add(RxBus.getDefault().observe(CurrencyChargeResultEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                FrameworkLog.LogHelper.logError("WheelResultBaseDialog", "RechargeCoinsSuccess isInGp ${BasicConfig.instance.isConnected}, jumpType ${ServiceAxis.instance.getService(IH5BankPayService::class.java)?.getH5PayConfigBean()?.jumpType}")
                // The condition reduces to: not connected, or the H5 pay config's jumpType is not
                // 1, which includes a missing service or config.
                if (!BasicConfig.instance.isConnected || (BasicConfig.instance.isConnected && ServiceAxis.instance.getService(IH5BankPayService::class.java)?.getH5PayConfigBean()?.jumpType != 1)) {
                    val orderSerialId = ServiceAxis.instance.getService(WalletApi::class.java)?.getOrderSerialIdExpandJson(it.chargeMessage?.expand ?: "")
                    // Example: pending holds "A". An event tagged "B" returns here. One tagged "A"
                    // removes it and reports success. One with no id reports success without
                    // touching the set.
                    if (!TextUtils.isEmpty(orderSerialId) && !pendingOrderIds.contains(orderSerialId!!)) {
                        return@Consumer
                    }
                    orderSerialId?.let { id ->
                        pendingOrderIds.remove(id)
                    }
                    onRechargeSuccess(it.chargeMessage)
                }
            }))
    }

    protected open fun onRechargeSuccess(chargeMessage: CurrencyChargeMessage?) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops bus callbacks from acting on a torn-down view.
        disposables.dispose()
        clearViewCache()
    }

    /**
     * Looks the id up in a lazily created map; on a miss, it searches the fragment's root view and
     * caches what it finds. It returns null before the view exists or when the id is absent, and a
     * miss is not cached.
     */
    open fun getCachedView(id: Int): View? {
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

    open fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        // Argument keys
        const val KEY_WHEEL_PRIZES = "KEY_WHEEL_PRIZES"
        const val KEY_SERIAL_ID = "KEY_SERIAL_ID"
    }

}
