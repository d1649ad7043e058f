/*
 * Supplies the IHiido service to the axis lookup; each call builds a new HiidoServiceImpl.
 */
package com.dorvarex.callme.hiido.api

import com.dorvarex.callme.hiido.impl.HiidoServiceImpl
import tv.athena.core.axis.AxisProvider

class `IHiido$$AxisBinder` : AxisProvider<IHiido> {

    override fun buildAxisPoint(serviceClass: Class<IHiido>): IHiido {
        return HiidoServiceImpl()
    }
}
