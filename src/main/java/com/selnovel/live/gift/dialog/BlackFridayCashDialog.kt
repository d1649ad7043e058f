/*
 * Shows a promotional recharge offer from a BlackFridayCashBean and starts a diamond purchase when
 * its button is tapped. Callers hand in the bean and the charge source through the two setters
 * before the view is created. onViewCreated then fills the views, works out the pay type and the
 * coin total, and wires the clicks, in that order. The purchase goes through
 * RechargeViewModel.payDiamond, and the dialog closes only when the pay listener reports success.
 */
package com.selnovel.live.gift.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.R
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.BlackFridayCashBean
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.dorvarex.callme.commonresource.widget.MiddleLineTextView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.pay.IMiddlePayService

class BlackFridayCashDialog : BaseDialog() {

    /**
     * Created in bindActions and scoped to this dialog, so it is null until the view has been
     * created.
     */
    private var rechargeViewModel: RechargeViewModel? = null
    private var cashBean: BlackFridayCashBean? = null
    private var chargeSource: IMiddlePayService.ChargeSource? = null
    private val pageId = "10326"
    /**
     * 1 for a wallet charge and 2 for any other source; it is set in computePayTypeAndCoins and
     * only used in the click report.
     */
    private var payType: Int? = 0
    private var totalCoin: Int? = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.dialog_black_friday_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCashInfo()
        // This must run before bindActions, because both reports there read payType and totalCoin.
        computePayTypeAndCoins()
        bindActions()
    }

    fun setCashBean(bean: BlackFridayCashBean) {
        cashBean = bean
    }

    private fun bindCashInfo() {
        // If no bean was set, every view keeps its layout default and no extra items are added.
        cashBean?.let { bean ->
            view?.findViewById<TextView>(R.id.black_coin)?.text = "${bean.coin}"
            view?.findViewById<MiddleLineTextView>(R.id.black_oldCoin)?.text = "+${bean.oldCoin}"
            view?.findViewById<TextView>(R.id.black_sendCoin)?.text = "+${bean.sendCoin}"
            view?.findViewById<Button>(R.id.black_dialog_btn)?.text = "${bean.currencySymbol}${bean.price}"
            view?.findViewById<TextView>(R.id.black_friday_dialog_info)?.text = bean.desc
            GlideUtils.load(view?.findViewById<ImageView>(R.id.black_friday_dialog_discount), bean.discount)
        }
        // Each extra item gets its own inflated row. The rows are appended, so running this twice
        // on the same view would list every item twice.
        cashBean?.extraItems?.forEach { item ->
            val itemView = View.inflate(context, R.layout.item_black_friday_dialog_layout, null)
            GlideUtils.load(itemView.findViewById<ImageView>(R.id.friday_prize_icon), item.icon)
            itemView.findViewById<TextView>(R.id.friday_prize_name).text = item.name
            itemView.findViewById<TextView>(R.id.friday_prize_desc).text = item.desc
            // A weight of 1 makes all item rows share the container's space equally along its
            // orientation.
            itemView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
            )
            view?.findViewById<LinearLayout>(R.id.black_friday_dialog_linear_view)?.addView(itemView)
        }
    }

    private fun computePayTypeAndCoins() {
        // This needs setChargeSource to have been called first; a null source throws here.
        payType = if (chargeSource!! == IMiddlePayService.ChargeSource.WALLET_CHARGE) 1 else 2
        // A missing bean or missing fields count as 0; for example, coin 100 and sendCoin 20 give
        // a total of 120.
        totalCoin = (cashBean?.coin ?: 0) + (cashBean?.sendCoin ?: 0)
    }

    private fun bindActions() {
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)

        view!!.findViewById<ImageView>(R.id.black_friday_dialog_close_btn).setOnClickListener { dismiss() }

        // The click is always reported. Payment starts only if the bean has productInfo and a
        // charge source is set; otherwise the tap does nothing more.
        view!!.findViewById<Button>(R.id.black_dialog_btn).setOnClickListener {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(
                pageId, "0001", mapOf(
                    "key1" to totalCoin,
                    "key2" to payType
                )
            )
            // If WalletApi is not registered, the order serial id falls back to an empty string.
            val orderSerialId = ServiceAxis.instance.getService(WalletApi::class.java)?.generateOrderSerialId() ?: ""
            val productInfo = cashBean?.productInfo
            val source = chargeSource
            if (productInfo != null && source != null) {
                rechargeViewModel?.payDiamond(
                    activity,
                    productInfo,
                    source,
                    object : CoinsChargeListener {
                        override fun onDisMiss() {
                            // 不做任何处理
                        }
                        override fun onPayFail(code: Int, failReason: String?) {
                            // 不做任何处理
                        }
                        // Only a successful payment closes the dialog; a failure or a dismissal
                        // leaves the offer on screen.
                        override fun onPaySuccess() {
                            dismiss()
                        }
                    },
                    BasicConfig.instance.level,
                    sourceEvent = pageId,
                    orderSerialId = orderSerialId
                )
            }
        }

        // This display event is reported once, when the actions are wired, and carries the coin
        // total computed just before.
        ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(
            "10327", "0002", mapOf("key1" to totalCoin)
        )
    }

    override fun getDialogName(): String = "BlackFridayCashDialog"

    fun setChargeSource(from: IMiddlePayService.ChargeSource) { chargeSource = from }

    companion object
}
