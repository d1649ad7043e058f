/*
 * Shows the result of a report request as a toast. When the reply code is 0 it shows the
 * live_report_success string; otherwise it shows the server's msg text. Transport failures are
 * ignored, so the user sees nothing if the request never completes.
 */
package com.im.hide.viewmodel

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.im.hide.R
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.toast.ToastUtil

class ReportResultCallback : IMessageCallback2<CommonPbConfig.PbMessage> {
    /**
     * Gives the service a new, empty reply message to fill for this request.
     */
    override fun get(): CommonPbConfig.PbMessage {
        return newPbResponse()
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val code = response.message.code
        if (code == 0) {
            ToastUtil.show(R.string.live_report_success)
        } else {
            val msg = response.message.msg
            ToastUtil.show(msg)
        }

    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {}

    fun newPbResponse(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }
}
