/*
 * Exposes recharge-item building as a registered service with no state of its own, handing each
 * ProductInfo to ProductInfoConverter.toCoinsBean and returning its result.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.ICoinsRechargeService
import com.selnovel.live.gift.bean.RechargeProductItem
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ICoinsRechargeService::class)
class CoinsRechargeServiceImpl : ICoinsRechargeService {
    override fun createCoinsBean(info: ProductInfo): RechargeProductItem {
        return ProductInfoConverter.toCoinsBean(info)
    }
}
