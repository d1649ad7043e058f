/*
 * Converts a revenue SDK ProductInfo into the app's RechargeProductItem bean for recharge lists.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.RechargeProductItem
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

interface ICoinsRechargeService {
    fun createCoinsBean(productInfo: ProductInfo): RechargeProductItem
}
