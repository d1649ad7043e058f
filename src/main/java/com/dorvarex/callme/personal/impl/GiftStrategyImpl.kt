/*
 * Loads the gifts received by the uid given at construction through IGiftService and relays
 * success and failure unchanged. If no IGiftService is registered, the callback is never invoked.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsIconBean
import tv.athena.core.axis.ServiceAxis

class GiftStrategyImpl(private val uid: Long) : IGiftStrategy {
    override fun getGifts(callback: LoadGiftCallback) {
        ServiceAxis.getService(IGiftService::class.java)?.let {
            it.loadReceiveGift(uid, object : LoadGiftCallback {
                override fun onFail(code: Int, failReason: String?) {
                    callback.onFail(code, failReason)
                }

                override fun onSuccess(giftList: MutableList<PropsIconBean>?) {
                    callback.onSuccess(giftList)
                }
            })
        }
    }
}
