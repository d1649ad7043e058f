/*
 * Holds LiveData for a guest's last chat time and bonus tips, each filled by an asynchronous
 * BonusTipsApi request. It also sends an invite-preparation request to the multi-room channel
 * without tracking it. Non-null results are written with value directly, so the callbacks must run
 * on the main thread. Failures and null results leave the previous value untouched. The invite
 * request's outcome only reaches the log, through InviteLogCallback.
 */
package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.api.BonusTipsApi
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.framework.log.LogHelper
import com.google.gson.Gson
import com.google.gson.JsonIOException

class LiveRoomInviteViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val API_INVITE_PREPARE = "prepareInRoomInvite"
    }

    val lastChatTime = MutableLiveData<LastChatTime?>()
    val bonusTips = MutableLiveData<BonusTipsBean?>()

    fun requestLastChatTime(uid: Long) {
        val callback = object : IMessageCallback3<LastChatTime> {
            override fun onMessageSuccess(result: LastChatTime?, code: Int, msg: String) {
                LogHelper.logInfo("HostViewModel", " getLastCahtTime response:$result code:$code")
                if (result != null) {
                    lastChatTime.value = result
                }
            }

            override fun onMessageFail(errorCode: Int, throwable: Exception?) {
                LogHelper.logInfo("HostViewModel", " getLastCahtTime errorCode:$errorCode")
            }
        }

        BonusTipsApi.getLastChatTime(uid, callback)
    }

    fun requestBonusTips(uid: Long) {

        val callback = object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageSuccess(result: BonusTipsBean?, code: Int, msg: String) {
                if (result != null) {
                    bonusTips.value = result
                }
            }

            override fun onMessageFail(errorCode: Int, throwable: Exception?) {

            }
        }

        BonusTipsApi.getBonusTips(uid, callback)
    }

    /**
     * Sends the two ids as a JSON object with the keys beInviteUid and fromMultiLiveSid, for
     * example both values serialized as JSON numbers.
     */
    fun prepareRoomInvite(beInviteUid: Long, fromMultiLiveSid: Long) {
        val map = hashMapOf(
            "beInviteUid" to beInviteUid,
            "fromMultiLiveSid" to fromMultiLiveSid
        )
        val callback = InviteLogCallback(map)
        val headers = HashMap<String, String>()
        // Falls back to an empty JSON object if serialization throws; the map always holds two
        // entries here, so the isNotEmpty check always passes.
        var json = "{}"
        if (map.isNotEmpty()) {
            try {
                json = Gson().toJson(map)
            } catch (e: JsonIOException) {
                LogHelper.logError("ServiceWorker", " parse map --> $map  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
            }
        }
        // Routes the reply through InviteResponseCallback, which parses it into EmptyDTO before
        // InviteLogCallback logs it; the headers map is sent empty.
        ChannelService.request(
            "callme_multi_room", API_INVITE_PREPARE, json, InviteResponseCallback(callback), "", headers, true)
    }

}
