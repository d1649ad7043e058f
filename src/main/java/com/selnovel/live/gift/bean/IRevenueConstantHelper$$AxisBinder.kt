/*
 * Axis provider that binds IRevenueConstantHelper by returning a new RevenueConstantHelperImpl on
 * each buildAxisPoint call, without reading the passed class.
 */
package com.selnovel.live.gift.bean

import com.selnovel.live.gift.impl.RevenueConstantHelperImpl
import tv.athena.core.axis.AxisProvider

class `IRevenueConstantHelper$$AxisBinder` : AxisProvider<IRevenueConstantHelper> {
    override fun buildAxisPoint(clazz: Class<IRevenueConstantHelper>): IRevenueConstantHelper {
        return RevenueConstantHelperImpl()
    }

}
