/*
 * Delivers the status found by IUserInfoService.queryHostApplyStatus as an Int marked with
 * HostApplyStatus.
 */
package com.dorvarex.callme.personal.api

interface HostApplyStatusCallback {
    fun onStatus(status: @HostApplyStatus Int)
}
