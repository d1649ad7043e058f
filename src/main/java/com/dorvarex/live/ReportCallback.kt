/*
 * Shows a toast for a report request's reply. Code 0 shows the live_report_success string. Any
 * other code shows the server's msg text. A failed request shows nothing.
 */
package com.dorvarex.live

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.service.IMessageCallback2
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.ToastUtils

internal class ReportCallback : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        if (response.message.code == 0) {
            ToastUtils.ToastUtil.show(R.string.live_report_success)
        } else {
            ToastUtils.ToastUtil.show(response.message.msg)
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
    }

    /**
     * Returns a new, empty PbMessage on each call.
     */
    override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

}
