/*
 * Binds IRichLevelService to RichLevelServiceImpl for Axis lookup; buildAxisPoint leaves its Class
 * argument unread and builds a new instance per call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.RichLevelServiceImpl
import tv.athena.core.axis.AxisProvider

class `IRichLevelService$$AxisBinder` : AxisProvider<IRichLevelService> {
    override fun buildAxisPoint(c: Class<IRichLevelService>): IRichLevelService {
        return RichLevelServiceImpl()
    }
}
