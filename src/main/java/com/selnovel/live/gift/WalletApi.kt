/*
 * Declares the wallet contract: coin balance and VIP state, recharge flows, checks for paid
 * resources, and change listeners. The types line up for one recharge path.
 * loadChargeBeanByChannelId yields a ProductInfo, which the second rechargeCoins overload takes
 * together with an orderSerialId string such as the one generateOrderSerialId returns. The outcome
 * reaches the caller through an optional CoinsChargeListener. Balance and VIP changes are pushed
 * to registered CoinsChangedListener and VipChangedListener instances, each with a matching
 * unregister call.
 */
package com.selnovel.live.gift

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.gift.bean.ChargeParam
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.VipChangedListener
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * Built by WalletApi$$AxisBinder as a WalletImpl. showRechargeCoinsDialog defaults from to 1 and
 * coinsDesc to an empty string when omitted.
 */
interface WalletApi {

    fun initWalletInfo()
    /**
     * 钻石、绑豆
     */
    fun getCoinsBalance(): Long

    /**
     * 是否vip
     */
    fun isVip(): Boolean

    /**
     * 查询vip状态
     */
    fun queryVipStatus(callbackQuery: QueryVipCallback?)

    /**
     * 是否可领取补充资源
     */
    fun isReChargeShow(): Boolean

    /**
     * 初始化CurrencyChargeListener
     */
    fun initCurrencyChargeListener()

    /**
     * BigBang充值Dialog--Fragment
     */
    fun showRechargeCoinsDialog(fm: FragmentManager, from: Int = 1, anchorPrice: Long, coinsChargeListener: CoinsChargeListener?, coinsDesc: String? = "")

    /**
     * 更新Vip的状态回调
     */
    fun updateVipStatus()

    /**
     * 充值
     */
    fun rechargeCoins(activity: FragmentActivity?,param: ChargeParam, chargeSource: IMiddlePayService.ChargeSource, coinsChargeListener: CoinsChargeListener?, eventId: String)

    /**
     * 充值
     */
    fun rechargeCoins(
        activity: FragmentActivity?,
        info: ProductInfo, channelId: Int, prizeWheelSerialId: String, chargeSource: IMiddlePayService.ChargeSource, coinsChargeListener: CoinsChargeListener?, eventId: String , orderSerialId:String
    )

    /**
     * Both the callback and the ProductInfo it receives are nullable, so callers must handle a
     * missing product before passing it to rechargeCoins.
     */
    fun loadChargeBeanByChannelId(
        activity: FragmentActivity?,
        param: ChargeParam,
        callback: ((ProductInfo?) -> Unit)?
    )

    /**
     * 跳转vip
     */
    fun toVipPage(context: Context, from: Int)

    /**
     * Reports its outcome as an Int through an optional callback; passing null discards the
     * result.
     */
    fun checkHangSubscribeJobWithOutTryAgain(activity: Activity, callback: ((Int) -> Unit)?)

    /**
     * Unlike the WithOutTryAgain variants, this check takes no callback and reports nothing back
     * to the caller.
     */
    fun checkHangPayJob(activity: Activity)

    /**
     * Reports its outcome as an Int through an optional callback; passing null discards the
     * result.
     */
    fun checkHangPayJobWithOutTryAgain(activity: Activity, callback: ((Int) -> Unit)?)

    /**
     * 获取本地资源是否需要付费的信息
     */
    fun getUserIsPayRes(resId: String, callback: ResHasPayCallback)

    /**
     * 各个地方payprivateres接口
     */
    fun payPrivateRes(resId: String, callback: PayPrivateResCallback, ownerUid: Long, fromWhere: Int)

    /**
     * 弹出底部补充钻石dialog
     */
    fun showBottomChargeCoinsDialog(activity: FragmentActivity?, currency: Long, from: Int)

    /**
     * 获取钻石 activity
     */
    fun toGetCoinsActivity(act : Context , fromWhere : Int )

    /**
     * Returns a String of the form the orderSerialId parameter of the ProductInfo-based
     * rechargeCoins overload accepts.
     */
    fun generateOrderSerialId(): String


    /**
     * Takes an extend string and returns a String built from it, for use alongside order serial
     * ids.
     */
    fun getOrderSerialIdExpandJson(extend: String): String

    /**
     * 查询并刷新钻石余额
     */
    fun refreshCoinsBalance(callback: IGiftRequestCallback<ToInfoResult>?)

    /**
     * 消耗后直接更新及更新balance为消耗后钻石数
     */
    fun updateCoinsBalanceConsume()

    /**
     * 监听钻石余额bi变化
     */
    fun registerCoinsChangedListener(listener : CoinsChangedListener)
    /**
     * Counterpart of registerCoinsChangedListener; pass the same listener instance that was
     * registered.
     */
    fun unRegisterCoinsChangedListener(listener : CoinsChangedListener)

    /**
     * 监听vip变换
     */
    fun registerVipChangedListener(listener : VipChangedListener)
    /**
     * Counterpart of registerVipChangedListener; pass the same listener instance that was
     * registered.
     */
    fun unRegisterVipChangedListener(listener : VipChangedListener)

    fun isCoinsEnough(target: Long): Boolean
}
