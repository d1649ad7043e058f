/*
 * Binds ICallmeService for Axis, handing out a new CallmeServiceImpl from the callme module on
 * every request.
 */
package com.duowan.momentmodule.api

import com.dorvarex.callme.moment.CallmeServiceImpl
import tv.athena.core.axis.AxisProvider

class `ICallmeService$$AxisBinder` : AxisProvider<ICallmeService> {
    override fun buildAxisPoint(c: Class<ICallmeService>): ICallmeService {
        return CallmeServiceImpl()
    }
}
