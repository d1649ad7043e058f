/*
 * Handles the reply to a disconnect request on behalf of a HostMatchViewModel. A successful reply
 * is parsed into a MatchInfo, posted to the model's loadStatus, and reported to the live global
 * service. A bad reply or a transport failure posts an error status and shows the model's
 * search-failure toast. Assigning `.value` is LiveData.setValue, so these callbacks must arrive on
 * the main thread.
 */
package com.dorvarex.callme.hostmatch.viewmodel

import android.text.TextUtils
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.FLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.hostmatch.model.MatchInfo
import com.dorvarex.callme.hostmatch.util.LoadStatus
import com.dorvarex.live.api.ILiveGlobalService
import com.google.gson.Gson
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class DisconnectCallback(private val model: HostMatchViewModel) : IMessageCallback2<PbMessage> {
    override fun get(): PbMessage = PbMessage()

    override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
        // Both checks are required: a reply with code 0 but empty data takes the error branch.
        if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
            val type = DisconnectMatchInfoType().type
            val data = Gson().fromJson<MatchInfo>(response.message.data, type)
            FLog.w("HostMatchViewModel", "结束匹配接口调用成功")
            model.loadStatus.value = LoadStatus.withData("disconnent success", data)
            // The safe call skips this step when no ILiveGlobalService is registered; loadStatus
            // has already been updated by then.
            ServiceAxis.getService(ILiveGlobalService::class.java)?.markBusinessMatchingStop()
        } else {
            model.loadStatus.value = LoadStatus.fromMessage("message data error")
            HostMatchViewModel.showSearchFailure(model)
        }
    }

    /**
     * The failure code and the exception, which may be null, both go into the status.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        model.loadStatus.value = LoadStatus.fromThrowable(ex, errorCode.code)
        HostMatchViewModel.showSearchFailure(model)
    }
}
