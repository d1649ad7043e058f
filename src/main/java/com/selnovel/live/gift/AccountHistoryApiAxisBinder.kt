/*
 * Provides AccountHistoryApi through AxisProvider: every buildAxisPoint call constructs a new
 * AccountHistoryServiceImpl and leaves the Class argument unused.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.AccountHistoryServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Funtion:个人充值记录 API 实现提供者
 *
 */
class `AccountHistoryApi$$AxisBinder`: AxisProvider<AccountHistoryApi> {
    override fun buildAxisPoint(c: Class<AccountHistoryApi>): AccountHistoryApi {
        return AccountHistoryServiceImpl()
    }
}
