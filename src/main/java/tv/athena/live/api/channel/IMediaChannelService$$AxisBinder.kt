/*
 * Lets Axis resolve IMediaChannelService to MediaChannelService.
 */
package tv.athena.live.api.channel

import tv.athena.core.axis.AxisProvider
import tv.athena.live.channel.MediaChannelService

/**
 * 使用的是Axis的方式进行加载的数据
 */
class `IMediaChannelService$$AxisBinder` : AxisProvider<IMediaChannelService> {
    override fun buildAxisPoint(c: Class<IMediaChannelService>): IMediaChannelService {
        // Builds a fresh instance on every call and ignores the requested class.
        return MediaChannelService()
    }
}
