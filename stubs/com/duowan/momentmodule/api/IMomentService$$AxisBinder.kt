// Stand-in for the moment module's binder of IMomentService (com.duowan.momentmodule, not served by any registry).
package com.duowan.momentmodule.api

import com.duowan.momentmodule.MomentServiceImpl
import tv.athena.core.axis.AxisProvider

class `IMomentService$$AxisBinder` : AxisProvider<IMomentService> {
    override fun buildAxisPoint(c: Class<IMomentService>): IMomentService = MomentServiceImpl()
}
