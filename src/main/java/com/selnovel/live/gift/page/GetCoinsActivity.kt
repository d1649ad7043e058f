/*
 * Fills a coin product list from ProductViewModel's LiveData, keeps the header balance up to date
 * through a CoinsChangedListener on WalletApi, and turns a tap on a product into
 * RechargeViewModel.payDiamond. start passes the caller's CoinsChargeListener through a static
 * field because an Intent cannot carry it; onCreate takes the listener and clears the field. The
 * balance listener is registered in onCreate and removed in onDestroy, so the registration lasts
 * exactly as long as the activity.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.R
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.CoinsItemDelegate
import com.selnovel.live.gift.adapter.GetCoinsAdapter
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.impl.ProductInfoConverter
import com.selnovel.live.gift.util.GiftCurrencyUtil
import com.selnovel.live.gift.view.GetCoinsHeadView
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.toast.ToastUtil

/**
 * Full page for buying coins: the balance on top, the coin products below. Tapping a product
 * pays for it from the wallet; a purchase that fails shows why.
 */
class GetCoinsActivity : BaseActivity() {
    companion object {
        /**
         * Holds the listener only from start until the activity's onCreate. A second start before
         * that onCreate replaces the first listener.
         */
        private var pendingListener: CoinsChargeListener? = null

        fun start(context: Context?, listener: CoinsChargeListener?, fromWhere: Int) {
            if (context == null) return
            pendingListener = listener
            val starter = Intent(context, GetCoinsActivity::class.java)
            starter.putExtra("from_where", fromWhere)
            // NEW_TASK lets start run from a context that is not an Activity. The from_where extra
            // is not read anywhere in this class.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    private var listener: CoinsChargeListener? = null
    private var headView: GetCoinsHeadView? = null
    private val adapter = GetCoinsAdapter()
    /**
     * Replaced as a whole each time the LiveData emits. Clicks index into this list, so it must
     * stay in the same order as the adapter's data.
     */
    private var products: List<RechargeProductItem> = emptyList()
    private val coinsListener = object : CoinsChangedListener {
        override fun onChanged(coins: Long) {
            headView?.setBalance(GiftCurrencyUtil.formatCoinCount(coins))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_coins)
        listener = pendingListener
        pendingListener = null
        headView = findViewById(R.id.get_coins_head)
        val list = findViewById<RecyclerView>(R.id.get_coins_list)
        adapter.addItemViewDelegate(CoinsItemDelegate(adapter))
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // getOrNull ignores a position past the end, e.g. a tap on row 5 just after the
                // list was replaced by 3 items.
                products.getOrNull(position)?.let { pay(it) }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean = false
        })
        list.adapter = adapter
        ServiceAxis.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsListener)
        val productViewModel = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        // A null emission empties the list. Each ProductInfo is converted to a RechargeProductItem
        // before the adapter receives it.
        productViewModel.productInfosLiveData.observe(this, Observer { infos ->
            products = infos?.map { ProductInfoConverter.toCoinsBean(it) } ?: emptyList()
            adapter.setData(products)
        })
        productViewModel.fetchProductList()
        // A failed or cancelled purchase tells its reason, as the recharge dialog does.
        RxBus.getDefault().observe(PayEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Events with any other payProduct or payEvent, or without a failReason, show nothing.
            if (it.payProduct == 0 && it.payEvent == 2) it.failReason?.let { reason -> ToastUtil.showToast(reason) }
        }.also { addDisposable(it) }
    }

    private fun pay(item: RechargeProductItem) {
        // RechargeViewModel is scoped to this activity, so every tap uses the same instance. The
        // listener handed over by start goes along with each payment, and the order serial id is
        // empty text when WalletApi is not available.
        ViewModelProviders.of(this).get(RechargeViewModel::class.java)
            .payDiamond(this, item.productInfo, IMiddlePayService.ChargeSource.WALLET_CHARGE, listener,
                sourceEvent = "", orderSerialId = ServiceAxis.getService(WalletApi::class.java)?.generateOrderSerialId() ?: "")
    }

    override fun onDestroy() {
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsListener)
        super.onDestroy()
    }
}
