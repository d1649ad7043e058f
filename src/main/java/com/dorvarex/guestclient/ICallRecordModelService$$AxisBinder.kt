/*
 * Provider for ICallRecordModelService, where each buildAxisPoint call returns a new
 * CallRecordModelServiceImpl and ignores the class argument.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class `ICallRecordModelService$$AxisBinder`: AxisProvider<ICallRecordModelService> {
    override fun buildAxisPoint(sClass: Class<ICallRecordModelService>): ICallRecordModelService {
        return CallRecordModelServiceImpl()
    }
}
