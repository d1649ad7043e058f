/*
 * Provides IPayMethodListener through AxisProvider: each buildAxisPoint call returns a new
 * PayMethodListenerImpl, ignoring the Class argument.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.PayMethodListenerImpl
import tv.athena.core.axis.AxisProvider

class `IPayMethodListener$$AxisBinder` : AxisProvider<IPayMethodListener> {

    override fun buildAxisPoint(c: Class<IPayMethodListener>): IPayMethodListener {
        return PayMethodListenerImpl()
    }

}
