/*
 * Reports a send result: success carries no data, failure carries a code and an optional message.
 */
package com.im.api.callback

interface IMsgBatchSendCallback {
    fun sendSuccess()
    fun sendFail(code: Int, errorMsg: String?)
}
