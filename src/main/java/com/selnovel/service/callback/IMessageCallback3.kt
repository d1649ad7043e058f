package com.selnovel.service.callback

/**
 * Result of an app-server call with its JSON data already parsed: every decoded reply goes to
 * onMessageSuccess with its code (non-zero = business error), a transport failure to onMessageFail.
 */
interface IMessageCallback3<R> {
    fun onMessageSuccess(result: R?, code: Int, msg: String)

    fun onMessageFail(errorCode: Int, ex: Exception?)
}
