/*
 * Provides IncomeApi through AxisProvider; each buildAxisPoint call returns a fresh IncomeApiImpl.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.IncomeApiImpl
import tv.athena.core.axis.AxisProvider

/**
 * Funtion:收益业务的公共访问点
 *
 */
class `IncomeApi$$AxisBinder` : AxisProvider<IncomeApi> {

    override fun buildAxisPoint(c: Class<IncomeApi>): IncomeApi {
        return IncomeApiImpl()
    }

}
