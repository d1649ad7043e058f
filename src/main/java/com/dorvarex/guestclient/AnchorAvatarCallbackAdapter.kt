/*
 * Turns the raw reply of the recommend-anchor request into a list of avatar URL strings for a
 * CommonCallback. Success data is cast to LivePageData, and each anchor is mapped through
 * avaterQuicUrl(). Failures are passed on with their error code.
 */
package com.dorvarex.guestclient

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.guestclient.live.adapter.LivePageData

class AnchorAvatarCallbackAdapter(private val callback: IRecommendEntranceService.CommonCallback<List<String>>) :
    IMessageCallback3<Any> {
    override fun onMessageSuccess(data: Any?, code: Int, msg: String) {
        handleAnchorList(data as LivePageData?, code, msg)
    }

    override fun onMessageFail(errorCode: Int, exception: DlThrowable?) {
        callback.onFailed(errorCode, exception)
    }

    fun handleAnchorList(data: LivePageData?, code: Int, msg: String) {
        if (data == null) {
            // A null page is reported as a failure with a null error code. This includes the null
            // that RecommendAnchorCallback produces when the JSON is malformed.
            callback.onFailed(null, Throwable("illegal response = null with code = $code, msg = $msg"))
            return
        }

        val avTarList = data.anchorList
        val urlList = avTarList.map {
            it.avaterQuicUrl()
        }

        callback.onSuccess(urlList)
    }
}
