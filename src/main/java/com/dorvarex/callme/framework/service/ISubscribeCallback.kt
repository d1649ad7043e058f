package com.dorvarex.callme.framework.service

import tv.athena.service.api.ServiceFailResult

/** Outcome of subscribing to an app's broadcasts. */
interface ISubscribeCallback {
    fun onSuccess(context: String, resultCode: Int)

    fun onFail(resultCode: ServiceFailResult, ex: Exception?)
}
