/*
 * Lets ServiceAxis create the channel service.
 */
package tv.athena.live.api.channel

import tv.athena.core.axis.AxisProvider
import tv.athena.live.channel.ChannelServiceImpl

/**
 * Builds the registered IChannelService implementation for ServiceAxis.
 */
class `IChannelService$$AxisBinder` : AxisProvider<IChannelService> {
    override fun buildAxisPoint(c: Class<IChannelService>): IChannelService {
        // Each call builds a new ChannelServiceImpl.
        return ChannelServiceImpl()
    }
}
