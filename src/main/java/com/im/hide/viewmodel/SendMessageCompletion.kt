/*
 * Reports the outcome of sending a chat message. On success it records a send event when logging
 * is enabled, plus a gift event when the content is a GiftMessageContent. On failure it logs the
 * error, records a gift-failure event for gift content, and maps err.code to user feedback. Codes
 * 3001, 1004, 10004 and 10006 show toasts. Codes 10001 and 10002 publish RxBus events. Code 10005
 * is silent. Any other code shows a generic toast unless MessageUtils2 deems it ignorable.
 */
package com.im.hide.viewmodel

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.chat.Message
import com.im.hide.R
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.event.MsgSendFailedEvent
import com.im.hide.event.SendMsgLackCoinsEvent
import com.im.hide.utils.EventStatistics
import com.im.hide.utils.MessageUtils2
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

class SendMessageCompletion(
    private val message: Message
) : HMR.Completion {
    override fun onSuccess() {
        if (BasicConfig.instance.isLoggingEnabled) {
            // This uses !!, so when logging is enabled an IEventReporter must be registered or
            // this line throws.
            ServiceAxis.getService(IEventReporter::class.java)!!.reportEvent("10714", "0003", null)
        }
        if(message.content is GiftMessageContent) {
            EventStatistics.reportEvent(10730, "0001", null)
        }
    }

    override fun onFailed(err: Error) {
        LogHelper.logWithoutThrowable("ChatActivityViewModel", "sendMessageInner#onFailed: $err")
        if(message.content is GiftMessageContent) {
            EventStatistics.reportEvent(10731, "0001", null)
        }
        // The codes are checked in order and only the first match acts. For example, 10001
        // publishes SendMsgLackCoinsEvent carrying this message and shows no toast.
        if (err.code == 3001) {
            ToastUtil.show(R.string.you_are_blocked)
        } else if (err.code == 1004) {
            ToastUtil.show(R.string.qs_toast_network_break)
        } else if (err.code == 10001) {
            RxBus.getDefault().publish(SendMsgLackCoinsEvent(err.code, message))
        } else if (err.code == 10002) {
            RxBus.getDefault().publish(MsgSendFailedEvent(err.code))
        } else if (err.code == 10004) {
            ToastUtil.show(R.string.im_block_tips)
        } else if (err.code == 10005) {
            // 10005 不做提示
        } else if (err.code == 10006) {
            ToastUtil.show(R.string.cannot_send_msg_anchor_to_anchor)
        } else if (!MessageUtils2.isIgnorableError(err)) {
            ToastUtil.show(R.string.im_message_list_send_message_failed)
        }
        // This runs after the code mapping for every failure, including the silent 10005 case.
        if (BasicConfig.instance.isLoggingEnabled) {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10715", "0003", mapOf(Pair("key1", 2)))
        }
    }
}
