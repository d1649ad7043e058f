/*
 * Lets ServiceAxis create the link-mic service.
 */
package tv.athena.live.api.link_mic

import tv.athena.core.axis.AxisProvider
import tv.athena.live.component.business.link_mic.LinkMicServiceImpl

/**
 * Builds the registered ILinkMicService implementation for ServiceAxis.
 */
class `ILinkMicService$$AxisBinder` : AxisProvider<ILinkMicService> {
    override fun buildAxisPoint(c: Class<ILinkMicService>): ILinkMicService {
        // Each call builds a new LinkMicServiceImpl.
        return LinkMicServiceImpl()
    }
}
