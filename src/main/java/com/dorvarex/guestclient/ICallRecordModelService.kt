/*
 * Service contract with no methods, implemented by CallRecordModelServiceImpl.
 */
package com.dorvarex.guestclient

interface ICallRecordModelService {
}
