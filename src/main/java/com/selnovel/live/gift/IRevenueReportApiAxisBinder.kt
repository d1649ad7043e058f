/*
 * Provides IRevenueReportApi through AxisProvider: every buildAxisPoint call constructs a new
 * RevenueReportApiImpl and leaves the Class argument unused.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.RevenueReportApiImpl
import tv.athena.core.axis.AxisProvider

/**
 * Funtion: 充值埋点
 *
 */
class `IRevenueReportApi$$AxisBinder` : AxisProvider<IRevenueReportApi> {

    override fun buildAxisPoint(c: Class<IRevenueReportApi>): IRevenueReportApi {
        return RevenueReportApiImpl()
    }

}
