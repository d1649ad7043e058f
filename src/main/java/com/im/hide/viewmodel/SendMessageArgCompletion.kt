/*
 * Handles the Boolean result of a check made before a chat message is sent. On success it reports
 * an event, refreshes the wallet's coin balance and lets the view model handle official messages.
 * After that, a false result sends the message through sendMessageInner, while true or null shows
 * the you_have_blacked_other toast. On failure, code 10002 publishes MsgSendFailedEvent and every
 * other error shows a generic send-failed toast.
 */
package com.im.hide.viewmodel

import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.chat.Message
import com.im.hide.R
import com.im.hide.event.MsgSendFailedEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

class SendMessageArgCompletion(
    private val userId: Long,
    private val viewModel: ChatActivityViewModel,
    private val message: Message
) : HMR.CompletionArg<Boolean> {

    override fun onSuccess(result: Boolean?) {
        // This uses !!, so it needs an IEventReporter to be registered; the later reports use ?.
        // and are skipped when none is registered.
        ServiceAxis.getService(IEventReporter::class.java)!!.reportEvent("10714", "0003", null)
        ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
        viewModel.handleOfficialMessage(userId, message)
        // Only an exact false sends the message; a null result takes the else branch, just as true
        // does.
        if (result == false) {
            viewModel.sendMessageInner(message)
        } else {
            ToastUtil.show(R.string.you_have_blacked_other)
            if (BasicConfig.instance.isLoggingEnabled) {
                ServiceAxis.getService(IEventReporter::class.java)
                    ?.reportEvent("10715", "0003", mapOf(Pair("key1", 2)))
            }
        }
    }

    override fun onFailed(err: Error?) {
        // A null err skips the code check and leads to the generic failure toast.
        if (err != null && err.code == 10002) {
            RxBus.getDefault().publish(MsgSendFailedEvent(err.code))
        } else {
            ToastUtil.show(R.string.im_message_list_send_message_failed)
        }
        // The failure event is reported on both failure paths when logging is enabled.
        if (BasicConfig.instance.isLoggingEnabled) {
            ServiceAxis.getService(IEventReporter::class.java)
                ?.reportEvent("10715", "0003", mapOf(Pair("key1", 2)))
        }
    }

}
