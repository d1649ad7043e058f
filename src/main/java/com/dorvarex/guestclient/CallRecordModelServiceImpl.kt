/*
 * Registered, empty ICallRecordModelService implementation, built by its AxisBinder.
 */
package com.dorvarex.guestclient

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ICallRecordModelService::class)
class CallRecordModelServiceImpl: ICallRecordModelService {
}
