/*
 * Lets ServiceAxis create the notice service.
 */
package tv.athena.live.api

import tv.athena.core.axis.AxisProvider
import tv.athena.live.serviceimpl.LpfNoticeServiceImpl

/**
 * Builds the registered ILpfNoticeService implementation for ServiceAxis.
 */
class `ILpfNoticeService$$AxisBinder` : AxisProvider<ILpfNoticeService> {
    override fun buildAxisPoint(c: Class<ILpfNoticeService>): ILpfNoticeService {
        // Each call builds a new LpfNoticeServiceImpl.
        return LpfNoticeServiceImpl()
    }
}
