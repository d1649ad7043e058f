/*
 * Gives Axis a new IMUIImpl each time it builds an IIMUI.
 */
package com.im.api

import com.im.hide.IMUIImpl
import tv.athena.core.axis.AxisProvider

class `IIMUI$$AxisBinder` : AxisProvider<IIMUI> {
    override fun buildAxisPoint(clazz: Class<IIMUI>): IIMUI {
        return IMUIImpl()
    }
}
