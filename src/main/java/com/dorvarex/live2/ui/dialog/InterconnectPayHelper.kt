/*
 * Decides, as soon as it is constructed, how a paid interconnect invite is taken: either accepted
 * straight away or offered first through AcceptOnMicDialogFragment. Every path then checks the
 * wallet, fetched through ServiceAxis, against payCount. With enough coins, accepting calls
 * acceptInvite on the activity-scoped MultiLiveViewModel, while the dialog's shown-fragment
 * callback enters the room through MultiLiveStarter. A missing wallet service or too few coins
 * leads to the recharge dialog instead.
 */
package com.dorvarex.live2.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.dorvarex.live2.MultiLiveStarter
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.api.LiveRoomParams
import tv.athena.core.axis.ServiceAxis

class InterconnectPayHelper(context: FragmentActivity, autoAccept: Boolean, interconnectPayCount: Long, builder: LiveRoomParams) {

    private val activity : FragmentActivity = context
    private val payCount : Long = interconnectPayCount
    private val params : LiveRoomParams = builder
    /**
     * All work starts here, so creating the helper is enough to trigger it; the properties above
     * are declared first, so Kotlin assigns them before this block reads them.
     */
    init {
        if (autoAccept) {
            acceptInterconnect()
        } else {
            showAcceptDialog()
        }
    }

    private fun showAcceptDialog() {
        val dialog = AcceptOnMicDialogFragment.newInstance(payCount, params)
        // The two callbacks lead to different actions: the default one accepts the invite in the
        // current room, the other enters the room described by params.
        dialog.onAcceptDefault = {
            acceptInterconnect()
        }
        dialog.onAcceptWhenFragmentShown = {
            startLive()
        }
        dialog.show(activity)
    }

    private fun acceptInterconnect() {
        val walletApi = ServiceAxis.getService(WalletApi::class.java)
        // A null WalletApi is handled exactly like too few coins.
        if (walletApi != null && walletApi.isCoinsEnough(payCount)) {
            val viewModel = ViewModelProviders.of(activity).get(MultiLiveViewModel::class.java)
            viewModel.acceptInvite()
        } else {
            showRechargeDialog()
        }
    }

    private fun startLive() {
        val walletApi = ServiceAxis.getService(WalletApi::class.java)
        if (walletApi != null && walletApi.isCoinsEnough(payCount)) {
            MultiLiveStarter.enterRoom(activity, params)
        } else {
            showRechargeDialog()
        }
    }

    private fun showRechargeDialog() {
        val walletApi = ServiceAxis.getService(WalletApi::class.java)
        // When the wallet service is absent, nothing is shown; payCount is passed both as the
        // amount and as the format argument of the prompt text.
        walletApi?.showRechargeCoinsDialog(activity.supportFragmentManager, 11, payCount, RechargeCoinsListener(), activity.getString(ResourceIds.string.group_match, payCount))
    }

    /**
     * Every callback is empty, so a recharge result triggers no further step in this helper.
     */
    class RechargeCoinsListener : CoinsChargeListener {
        override fun onPayFail(code: Int, failReason: String?) {
        }

        override fun onPaySuccess() {
        }

        override fun onDisMiss() {
        }
    }
}
