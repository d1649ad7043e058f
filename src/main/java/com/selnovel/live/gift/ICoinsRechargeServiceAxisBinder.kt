/*
 * Provides ICoinsRechargeService through AxisProvider: each buildAxisPoint call constructs a new
 * CoinsRechargeServiceImpl and does not read the Class argument.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.CoinsRechargeServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Funtion:充值服务
 *
 */
class `ICoinsRechargeService$$AxisBinder` : AxisProvider<ICoinsRechargeService>{
    override fun buildAxisPoint(c: Class<ICoinsRechargeService>): ICoinsRechargeService {
        return CoinsRechargeServiceImpl()
    }
}
