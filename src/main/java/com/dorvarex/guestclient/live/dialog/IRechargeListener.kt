package com.dorvarex.guestclient.live.dialog

/** The choices of LackCoinTipDialog: recharge, or back out. */
interface IRechargeListener {
    fun recharge()
    fun onBack()
}
