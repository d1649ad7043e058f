/*
 * Wraps the revenue service's gift API: it opens the recharge dialog, looks up a gift by id and
 * loads the full gift list. Lookups try the priority from BasicConfig first, then priority 10008.
 * loadAllGift builds its request from the current user id, that same priority as the channel id,
 * app id 2001 and the IP country code. It reports the outcome through LoadAllGiftCallback.
 */
package com.selnovel.live.gift.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.UserIdUtils
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService

class GiftProxyViewModel : ViewModel() {

    /**
     * 展示钱包充值页面; 如果没有找到充值模块, 直接返回
     */
    fun showWallet(activity: FragmentActivity, channelId: Long, eventFrom: Int) {
        // If no WalletApi is registered, nothing is shown and no error is raised.
        ServiceAxis.getService(WalletApi::class.java)?.let { despost ->
            despost.showRechargeCoinsDialog(activity.supportFragmentManager, eventFrom, channelId, null)
        }
    }

    fun getGiftIconUrl(giftId: Int): String {
        findGift(giftId)?.let {
            // The URL is urlPrefix joined directly with staticIcon, so prefix "a/" and icon
            // "b.png" give "a/b.png". An id found under neither priority returns an empty string.
            return it.urlPrefix + it.staticIcon
        }
        return ""
    }

    fun findGift(giftId: Int) : GiftInfo? {
        // 当前优先级找不到时, 再按 10008 查找
        return findGiftById(giftId, BasicConfig.instance.getPriority()) ?: findGiftById(giftId, 10008)
    }

    private fun findGiftById(giftId: Int, priority: Int) : GiftInfo? {
        return ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.findGiftById(giftId, priority)
    }

    /**
     * Passes success and failure through to the wrapped callback, logging failures first. With a
     * null callback both paths do nothing further.
     */
    class LoadAllGiftCallback(private val callback: IGiftRequestCallback<LoadAllGiftResult>?) : IGiftRequestCallback<LoadAllGiftResult> {
        override fun onSuccess(result: LoadAllGiftResult?) {
            onLoadAllResult(result)
        }

        override fun onFail(code: Int, failReason: String?) {
            LogHelper.logWarning(tag, "loadAllGiftByChannel onFail code = $code,failReason = $failReason")
            callback?.onFail(code, failReason)
        }

        fun onLoadAllResult(result: LoadAllGiftResult?) {
            callback?.onSuccess(result)
        }

    }

    fun loadAllGift(callback: IGiftRequestCallback<LoadAllGiftResult>? = null) {
        val loadReqParam = LoadAllGiftParam.LoadAllGiftParamBuilder.aLoadAllGiftParam()
            .setUid(UserIdUtils.getUserId())
            .setChannelId(BasicConfig.instance.getPriority())
            .setAppId(2001)
            .setCountryCode(IpCountryCodeUtil.getIpSysCountryCode())

        // If any service in this chain is missing, the request is skipped silently and the
        // callback is never called.
        ServiceAxis.getService(IRevenueService::class.java)?.getMiddleRevenue()?.getGiftService()?.loadAllGift(loadReqParam.build(), LoadAllGiftCallback(callback), true)

    }

    override fun onCleared() {
        super.onCleared()
    }

    companion object {
        private const val tag = "GiftProxyViewModel"
    }
}
