package com.selnovel.live.gift

import com.selnovel.live.gift.event.FreeCouponDataCallBack

/**
 * Funtion: 免费类型券
 */
interface FreeCouponApi {

    /**
     * 拉取免费券
     */
    fun getFreeCouponData(freeCouponCallBack: FreeCouponDataCallBack)
}
