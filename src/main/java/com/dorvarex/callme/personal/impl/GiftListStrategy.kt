/*
 * Builds the gift icon list for a LoadGiftCallback from a list of GiftsDTO. It pairs each gift's
 * count and propId with an icon looked up through IGiftService.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsIconBean
import com.dorvarex.callme.commonresource.entity.GiftsDTO
import tv.athena.core.axis.ServiceAxis

class GiftListStrategy(private val giftIdList : List<GiftsDTO>?) : IGiftStrategy {

    override fun getGifts(callback: LoadGiftCallback) {
        val giftsList = arrayListOf<PropsIconBean>()

        // Gifts with a null propId are skipped, and a null list gives an empty list. Any throwable
        // stops the loop, but the gifts gathered so far, possibly none, still reach onSuccess.
        try {
            giftIdList?.forEach { gift ->
                gift.propId?.let {
                    giftsList.add(
                        PropsIconBean(
                            gift.count, it, ServiceAxis.getService(IGiftService::class.java)?.getGiftIcon(gift.propId!!)
                        )
                    )
                }
            }
        }catch (t : Throwable){
            t.printStackTrace()
        }

        callback.onSuccess(giftsList)
    }
}
