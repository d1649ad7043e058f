/*
 * Reports either a response with its code and message, or an error code with a DlThrowable.
 */
package com.selnovel.service.channel

interface IMessageCallback3<R> {
    fun onMessageSuccess(response: R?, code:Int, msg: String)
    fun onMessageFail(errorCode: Int, ex: DlThrowable?)
}
