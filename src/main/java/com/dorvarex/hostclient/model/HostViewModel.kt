/*
 * Holds the outcome of accepting an invite in inviteState. AcceptInviteMessageCallback decodes a
 * PbMessage reply's JSON data into AcceptInviteAuthDTO and forwards it to an IMessageCallback3.
 * InviteResultCallback is such a callback: it posts the reply code, or 0 on failure, to
 * inviteState. The decoded DTO is only logged.
 */
package com.dorvarex.hostclient.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class HostViewModel : ViewModel() {

    /**
     * Receives the server reply code on success and 0 on transport failure, so a server code of 0
     * looks the same as a failure.
     */
    val inviteState = MutableLiveData<Int>()

    /**
     * Holds the view model strongly, so a pending request keeps it alive until the reply arrives.
     */
    class InviteResultCallback(private val viewModel: HostViewModel): IMessageCallback3<AcceptInviteAuthDTO> {
        override fun onMessageSuccess(data: AcceptInviteAuthDTO?, code: Int, msg: String) {
            val response: AcceptInviteAuthDTO? = data
            FrameworkLog.logInfo("HostViewModel", "response:$response code:$code")
            // The envelope code is posted, not data.status. postValue lets this run off the main
            // thread.
            viewModel.inviteState.postValue(code)
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            FrameworkLog.logInfo("HostViewModel", " errorCode:$errorCode")
            viewModel.inviteState.postValue(0)
        }
    }

    class AcceptInviteMessageCallback(private val callback: IMessageCallback3<AcceptInviteAuthDTO>?): IMessageCallback2<MessageNano> {
        override fun get(): MessageNano = this.createMessage()

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * Failure keeps only the ServiceFailResult's int code; the exception reaches the callback
         * but is only logged there.
         */
        override fun onMessageFail(code: ServiceFailResult, ex: Exception?) {
            callback?.let {
                it.onMessageFail(code.getResultCode(), ex)
            }
        }

        override fun onMessageSuccess(resultMsg: ServiceMessage<MessageNano>) {
            // Any reply message that is not a PbMessage throws ClassCastException.
            val msg = resultMsg.message as CommonPbConfig.PbMessage
            val resultJson = msg.data
            val resultType = object : TypeToken<AcceptInviteAuthDTO>() {}.type
            FrameworkLog.logError("ServiceWorker", "gsonConvert type R is " + AcceptInviteAuthDTO::class.java.simpleName)
            val resultData:AcceptInviteAuthDTO? = try {
                val gson = Gson()
                gson.fromJson<AcceptInviteAuthDTO>(resultJson, resultType)
            } catch (e: JsonSyntaxException) {
                FrameworkLog.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                // Unparseable JSON becomes null, yet onMessageSuccess still fires with the server
                // code.
                null
            }
            FrameworkLog.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + msg.data)
            callback?.let {
                it.onMessageSuccess(resultData, msg.code, msg.msg)
            }
        }
    }
}
