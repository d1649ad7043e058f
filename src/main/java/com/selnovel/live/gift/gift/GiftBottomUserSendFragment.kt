/*
 * Shows the viewer's coin balance under the gift list and opens a charge dialog from the buy
 * button. setupView binds the views, wires the click and starts observing MyWalletViewModel, which
 * also sends a first balance query. onResume queries again, so the figure refreshes whenever the
 * fragment returns to the foreground. Each result updates the stored balance and the formatted
 * text and shows the balance group. The charge dialog receives that stored balance.
 */
package com.selnovel.live.gift.gift

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.util.GiftCurrencyUtil
import com.selnovel.live.gift.viewmodel.MyWalletViewModel

import tv.athena.core.axis.ServiceAxis

open class GiftBottomUserSendFragment : GiftBottomFragment() {
    /**
     * Null until setupView binds it.
     */
    private var balanceView: TextView? = null
    private var balanceGroup: Group? = null

    /**
     * Lets subclasses restyle the balance text. It returns null before setupView.
     */
    protected fun getBalanceView() = balanceView
    private var walletViewModel: MyWalletViewModel? = null
    /**
     * Last known amount of currency account 2001. It stays 0 until the first result, and is 0 when
     * that account is absent.
     */
    private var balance: Long = 0L

    override fun getLayoutId(): Int {
        return GiftResources.Layouts.layout_gift_bottom_user_send
    }

    override fun setupView(view: View, context: Context) {
        balanceView = view.findViewById(GiftResources.Ids.balance)
        balanceGroup = view.findViewById(GiftResources.Ids.group_balance)
        // 购买按钮
        view.findViewById<View>(GiftResources.Ids.buy_gold).setOnClickListener {
            val walletService: WalletApi? = ServiceAxis.getService(WalletApi::class.java)
            // Passes the stored balance and the fixed argument 4. Nothing opens if getService
            // returns no WalletApi.
            walletService?.showBottomChargeCoinsDialog(activity, balance, 4)
        }
        // 账户
        observeWallet()
    }

    override fun onResume() {
        super.onResume()
        // If observeWallet has not run yet, the view model is null and no query is sent.
        walletViewModel?.queryUserBalance()
    }

    private fun observeWallet() {
        // The provider is scoped to this fragment, so the view model lives as long as the
        // fragment, not just its view.
        val modelProviders = ViewModelProviders.of(this)
        walletViewModel = modelProviders.get(MyWalletViewModel::class.java)
        val walletViewModel = walletViewModel ?: return
        // The fragment is the lifecycle owner, so delivery stops once the fragment is destroyed.
        walletViewModel.toInfoLiveData.observe(this, Observer { result ->
            if (!isFragmentActive()) {
                return@Observer
            }
            result ?: return@Observer
            // Only account 2001 is read. Other accounts in the result are ignored.
            val serverCurrency = GiftCurrencyUtil.findCurrencyAccount(result, 2001)
            balance = serverCurrency?.amount ?: 0L
            val bal = balanceView
            if (bal != null) {
                // The balance string resource's placeholder receives formatCoinCount of the stored
                // balance.
                val text = String.format(getString(GiftResources.Strings.balance), GiftCurrencyUtil.formatCoinCount(balance))
                bal.text = text
            }
            // Shown on every non-null result, including when the account is missing and 0 is
            // displayed.
            balanceGroup?.visibility = View.VISIBLE
        })
        // First query. Its result comes back through the observer above.
        walletViewModel.queryUserBalance()
    }

    private var viewCache: HashMap<Int, View>? = null
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(id)
        if (cachedView == null) {
            val rootView = view ?: return null
            val findViewById = rootView.findViewById<View>(id)
            if (findViewById != null) {
                cachedView = findViewById
                viewCache?.put(id, cachedView)
            }
        }
        return cachedView
    }
    override fun clearViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
