/*
 * Serves free-coupon requests by passing each callback to a FreeCouponRepository. The repository
 * is created on the first call and reused by later calls on the same instance.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.selnovel.live.gift.viewmodel.FreeCouponRepository
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = FreeCouponApi::class)
class FreeCouponServiceImpl : FreeCouponApi {
    private var viewModel: FreeCouponRepository? = null
    companion object {
        private const val TAG = "FreeCouponServiceImpl"
    }

    override fun getFreeCouponData(freeCouponCallBack: FreeCouponDataCallBack) {
        if (viewModel == null) {
            viewModel = FreeCouponRepository()
        }
        viewModel?.requestFreeCoupon(freeCouponCallBack)
    }

}
