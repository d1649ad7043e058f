/*
 * Provides IOperationApi to the axis; each buildAxisPoint call constructs a new OperationApiImpl.
 */
package com.dorvarex.callme.operation

import tv.athena.core.axis.AxisProvider

class `IOperationApi$$AxisBinder` : AxisProvider<IOperationApi> {

    override fun buildAxisPoint(axis: Class<IOperationApi>): IOperationApi {
        return OperationApiImpl()
    }
}
