/*
 * Fetches data for a link-mic invite screen and publishes each result through its own LiveData
 * field. acceptInviteAuth sends a JSON body through ChannelService, and AcceptInviteAuthCallback
 * parses the reply before the anonymous IMessageCallback3 passes it to handleAuthResponse, which
 * posts only the response code. loadUserInfo, loadLastChatTime and loadBonusTips each start a
 * separate remote lookup for one uid and write into the matching field. The calls share nothing
 * but these fields and need no set order.
 */
package com.dorvarex.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.api.BonusTipsApi
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.util.HashMap

class AcceptLinkMicViewModel : ViewModel() {
    /**
     * Holds the envelope code from acceptInviteAuth on success, or 0 when the request fails.
     */
    val acceptResult = MutableLiveData<Int>()
    /**
     * Changes only when a non-null LastChatTime arrives, so failures and null replies keep the
     * earlier value.
     */
    val lastChatTime = MutableLiveData<LastChatTime>()
    /**
     * Changes only on a non-null reply.
     */
    val bonusTips = MutableLiveData<BonusTipsBean>()
    /**
     * Set on every reply, including a null one, so observers must handle null.
     */
    val userInfo = MutableLiveData<UserInfo>()
    /**
     * Either id may be null, and addProperty then writes JSON null, so the body always has both
     * keys, e.g. {"uid":5,"sid":null}.
     */
    fun acceptInviteAuth(yid: Long?, sid: Long?) {
        val param = JsonObject().apply {
            addProperty("uid", yid)
            addProperty("sid", sid)
        }.toString()
        ChannelService.sendRequest("callme_api", "acceptInviteAuth", param, AcceptInviteAuthCallback(object : IMessageCallback3<AcceptInviteAuthDTO> {
            override fun onMessageSuccess(result: AcceptInviteAuthDTO?, code: Int, msg: String) {
                handleAuthResponse(result, code, msg)
            }

            override fun onMessageFail(code: Int, e: java.lang.Exception?) {
                LogHelper.logInfo("HostViewModel", " errorCode:" + code)
                // The error code is only logged; observers see 0 for every kind of failure.
                acceptResult.postValue(0)
            }
        }),"",HashMap<String,String>(),true)
    }

    /** Converts the JSON payload of the response into [AcceptInviteAuthDTO] and hands it to [callback]. */
    class AcceptInviteAuthCallback(private val callback: IMessageCallback3<AcceptInviteAuthDTO>?) : IMessageCallback2<CommonPbConfig.PbMessage> {
        /**
         * Each call builds a new empty PbMessage through newRequest.
         */
        override fun get(): CommonPbConfig.PbMessage {
            return newRequest()
        }

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson = response.message.data
            val resultType = object : TypeToken<AcceptInviteAuthDTO>() {}.type
            var resultData: AcceptInviteAuthDTO?
            val TAG = "ServiceWorker"
            LogHelper.logError(TAG, "gsonConvert type R is " + AcceptInviteAuthDTO::class.java.simpleName)
            try {
                // Gson also returns null for empty input, so resultData can be null without an
                // exception.
                resultData = Gson().fromJson<AcceptInviteAuthDTO>(resultJson, resultType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable(TAG, " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                // A malformed payload still ends in onMessageSuccess, with a null result but the
                // envelope code and msg.
                resultData = null
            }
            LogHelper.logWarning(TAG, "IMessageCallback2 resultJson to gson success, " +
                "  resultData = $resultData origin =${response.message.data}")
            // With no callback, the parsed result is dropped after logging.
            if (this.callback != null) {
                val code = response.message.code
                val msg = response.message.msg
                this.callback.onMessageSuccess(resultData, code, msg)
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the ServiceFailResult is passed on, and a null callback
            // drops the failure.
            this.callback?.onMessageFail(errorCode.code(), e)
        }

        fun newRequest(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }


    /**
     * The payload comes in as Any? and is only logged; the posted code comes from the envelope,
     * not from AcceptInviteAuthDTO.status.
     */
    private fun handleAuthResponse(response: Any?, code: Int, msg: String?) {
        LogHelper.logInfo("HostViewModel", "response:$response code:$code")
        // postValue may be called off the main thread, and LiveData delivers only the latest code
        // if several are posted before dispatch.
        acceptResult.postValue(code)
    }

    fun loadUserInfo(uid:Long){
        // If no IUserInfoService is registered, run is skipped and userInfo stays unchanged.
        ServiceAxis.getService(IUserInfoService::class.java)?.run {
            getUserInfo(uid,16,object : OnValueListener<UserInfo>{
                override fun onRemote(remote: UserInfo?, code: Int, msg: String) {
                    onUserInfoResult(remote,code,msg)
                }

                private fun onUserInfoResult(response: UserInfo?, code: Int, msg: String?) {
                    // Unlike acceptResult, this uses setValue, which LiveData allows only on the
                    // main thread.
                    userInfo.value = response
                }
            })
        }
    }

    fun loadLastChatTime(uid:Long){
        BonusTipsApi.getLastChatTime(uid,object : IMessageCallback3<LastChatTime> {
            override fun onMessageSuccess(response: LastChatTime?, code: Int, msg: String) {
                onLastChatTimeResult(response,code,msg)
            }

            override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {
                com.dorvarex.callme.framework.log.LogHelper.logInfo("HostViewModel", " getLastCahtTime errorCode:$errorCode")
            }

            private fun onLastChatTimeResult(response: LastChatTime?, code: Int, msg: String?) {
                com.dorvarex.callme.framework.log.LogHelper.logInfo("HostViewModel", " getLastCahtTime response:$response code:$code")
                if (response != null) {
                    lastChatTime.value = response!!
                }
            }
        })
    }

    fun loadBonusTips(uid:Long){
        BonusTipsApi.getBonusTips(uid,object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageSuccess(response: BonusTipsBean?, code: Int, msg: String) {
                onBonusTipsResult(response,code,msg)
            }

            // Failures leave bonusTips unchanged and are not logged.
            override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {
            }

            private fun onBonusTipsResult(response: BonusTipsBean?, code: Int, msg: String?) {
                if(response!=null){
                    bonusTips.value = response!!
                }
            }
        })
    }
}
