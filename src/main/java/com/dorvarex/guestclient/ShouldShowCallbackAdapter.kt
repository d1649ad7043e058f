/*
 * Reduces the parsed entrance-enabled reply to one Boolean for a CommonCallback. On success it
 * takes the show field, and it forwards failures with their error code.
 */
package com.dorvarex.guestclient

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.guestclient.bean.ShouldShowRecommendResult

class ShouldShowCallbackAdapter(private val callback: IRecommendEntranceService.CommonCallback<Boolean>) : IMessageCallback3<Any> {
    override fun onMessageSuccess(data: Any?, code: Int, msg: String) {
        handleResult(data as ShouldShowRecommendResult?, code, msg)
    }

    override fun onMessageFail(errorCode: Int, exception: DlThrowable?) {
        callback.onFailed(errorCode, exception)
    }

    fun handleResult(data: ShouldShowRecommendResult?, code: Int, msg: String) {
        if (data == null) {
            // A missing result goes to onFailed with a null code, not to onSuccess(false).
            callback.onFailed(null, Throwable("illegal response = null with code = $code, msg = $msg"))
            return
        }
        callback.onSuccess(data.show)
    }
}
