/*
 * Provider for IRecommendEntranceService, where each buildAxisPoint call returns a new
 * RecommendEntranceServiceImpl.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class `IRecommendEntranceService$$AxisBinder`: AxisProvider<IRecommendEntranceService> {
    override fun buildAxisPoint(sClass: Class<IRecommendEntranceService>): IRecommendEntranceService {
        return RecommendEntranceServiceImpl()
    }
}
