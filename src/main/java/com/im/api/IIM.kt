/*
 * Declares the messaging service contract: initialization with a context and app id, batch sends
 * of text, private photos and private videos repeated by a times count, and single photo or video
 * sends to one uid. Blacklist add and remove calls are also declared. Send methods report through
 * IMsgBatchSendCallback, while blacklist calls report through the nested OnOpCompletion, which has
 * only a success and a failure method and carries no data.
 */
package com.im.api

import android.content.Context
import com.im.api.callback.IMsgBatchSendCallback

interface IIM {

    fun init(context: Context, appId: Long)

    fun batchSendText(
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        times: Int,
        text: String
    )

    fun batchSendPrivatePhoto(
        photoPath: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        times: Int
    )

    fun batchSendPrivateVideo(
        videoPath: String?,
        thumbnail: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        times: Int
    )

    fun singleSendPrivatePhoto(
        photoPath: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        toUid: Long
    )

    fun singleSendPrivateVideo(
        videoPath: String?,
        thumbnail: String?,
        propsId: Int,
        iMsgBatchSendCallback: IMsgBatchSendCallback,
        toUid: Long
    )

    fun moveToBlackList(uid: Long, callback: OnOpCompletion)

    fun removeToBlackList(uid: Long, callback: OnOpCompletion)

    /**
     * 成功失败回调协议
     */
    interface OnOpCompletion {
        fun onOpSuccess()
        fun onOpFailed()
    }

    /**
     * An empty nested class with no members.
     */
    class IIMEmpty
}
