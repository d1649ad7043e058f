package com.dorvarex.guestclient.evaluteanchor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import com.google.gson.Gson
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class EvaluateAnchorViewModel : ViewModel() {

    companion object {}

    /**
     * Holds true when the server replies with code 0. Any other code or a send failure gives
     * false.
     */
    val commitResult = MutableLiveData<Boolean>()

    fun commitEvaluateAnchorMsg(anchorEvaluateCommitBean: AnchorEvaluateCommitBean) {
        // The request body is the bean serialized to JSON with Gson's field names.
        val data = Gson().toJson(anchorEvaluateCommitBean)

        FrameworkLog.logWarning("EvaluateAnchorViewModel", "commitEvaluateAnchorMsg data:$data")
        ChannelService.sendRequest("callme_common", "submitWardForm", data, object : IMessageCallback2<MessageNano> {
            override fun get(): MessageNano {
                // Tells the channel which message type to parse the reply into. onMessageSuccess
                // casts content() to this type.
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                val res = response.content() as CommonPbConfig.PbMessage

                FrameworkLog.logError("EvaluateAnchorViewModel", "commitEvaluateAnchorMsg onMessageSuccess,code=${res.code},response=${response}")
                // LiveData.setValue must run on the main thread, so these callbacks are expected
                // to arrive there.
                commitResult.value = (res.code == 0)

            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                FrameworkLog.logError("EvaluateAnchorViewModel", "commitEvaluateAnchorMsg onFail,code=${errorCode}, failReason=${ex}")
                commitResult.value = false

            }
        })
    }

}
