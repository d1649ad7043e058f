package com.dorvarex.callme.framework.service

import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/** A caller's listener that a sender's IMessageCallback2 hands the reply or failure on to. */
interface IMessageCallback3<T> {
    fun onMessageSuccess(response: ServiceMessage<T>)

    fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?)
}
