/*
 * Fetches a page of online users over ChannelService and publishes it. loadOnlineUsers sends
 * lastId to queryOnlineUserList. A response with code 0 and non-empty data is parsed from JSON
 * into OnlineUserResp, stored in liveData, and then reported through getSuccess. Every other
 * outcome goes to getFail with a message. Observers take the data from liveData, while the
 * callback only reports whether the load worked.
 */
package com.dorvarex.callme.onlineuser.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.onlineuser.callback.IOnlineUserCallback
import com.dorvarex.callme.onlineuser.model.OnlineUserResp
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class OnlineUserViewModel : ViewModel() {

    companion object {
        const val TAG = "OnlineUserViewModels"
    }

    /**
     * Each successful load replaces the held value rather than appending to it.
     */
    val liveData = MutableLiveData<OnlineUserResp>()

    fun loadOnlineUsers(lastId:String,callback:IOnlineUserCallback){
        val map = HashMap<String, String>()
        // Passing the previous response's lastId requests the page that follows it.
        map["lastId"] = lastId

        ChannelService.sendRequest("callme_anchor","queryOnlineUserList", map, object : IMessageCallback2<PbMessage> {
            override fun get(): PbMessage {
                return PbMessage()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, exp: Exception?) {
                FrameworkLog.logError(TAG, "getUserInfo onMessageFail :${exp?.message}")
                callback.getFail("getUserInfo onMessageFail :${exp?.message}")
            }
            override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
                FrameworkLog.logError(TAG, "getResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                try {
                    // A code of 0 with empty data still counts as a failure and reports "codes:0".
                    if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                        val type = object : TypeToken<OnlineUserResp>() {}.type
                        val data: OnlineUserResp = Gson().fromJson(response.message.data, type)
                        // setValue only works on the main thread, and the value is set before
                        // getSuccess, so a callback that reads liveData sees the new page.
                        liveData.value = data
                        callback.getSuccess()
                    } else {
                        callback.getFail("codes:${response.message.code}")
                    }
                }catch (e: JsonSyntaxException){
                    FrameworkLog.logInfo(TAG,"JsonSyntaxException")
                    callback.getFail("JsonSyntaxException")
                    e.printStackTrace()
                }
            }
        })
    }
}
