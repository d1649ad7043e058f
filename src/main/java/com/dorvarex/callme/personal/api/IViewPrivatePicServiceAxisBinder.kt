/*
 * Binds IViewPrivatePicService to ViewPrivatePicServiceImpl, which shows the recharge dialog with
 * its three callbacks; buildAxisPoint ignores its argument and builds a new object each time.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.ViewPrivatePicServiceImpl
import tv.athena.core.axis.AxisProvider

class `IViewPrivatePicService$$AxisBinder` : AxisProvider<IViewPrivatePicService>{
    override fun buildAxisPoint(c: Class<IViewPrivatePicService>): IViewPrivatePicService {
        return ViewPrivatePicServiceImpl()
    }

}
