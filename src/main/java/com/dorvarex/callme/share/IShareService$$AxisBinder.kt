/*
 * Answers AxisProvider lookups for IShareService. Each call creates a new ShareServiceImpl.
 */
package com.dorvarex.callme.share

import tv.athena.core.axis.AxisProvider

class `IShareService$$AxisBinder` : AxisProvider<IShareService> {

    override fun buildAxisPoint(serviceClass: Class<IShareService>): IShareService {
        return ShareServiceImpl()
    }
}
