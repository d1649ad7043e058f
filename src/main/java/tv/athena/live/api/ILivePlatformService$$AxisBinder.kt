/*
 * Lets ServiceAxis create the live platform service.
 */
package tv.athena.live.api

import tv.athena.core.axis.AxisProvider
import tv.athena.live.basesdk.liveroom.impl.LivePlatformService

/**
 * Builds the registered ILivePlatformService implementation for ServiceAxis.
 */
class `ILivePlatformService$$AxisBinder` : AxisProvider<ILivePlatformService> {
    override fun buildAxisPoint(c: Class<ILivePlatformService>): ILivePlatformService {
        // Each call builds a new LivePlatformService.
        return LivePlatformService()
    }
}
