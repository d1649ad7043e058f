/*
 * Loads the call log page by page, publishing each page through one LiveData and using lastId as
 * the paging cursor. refresh clears the cursor, and loadPage sends queryCallLogNew with the cursor
 * and page size. CallRecordEntityCallback parses the PbMessage reply with Gson and passes the
 * typed page to an inner callback. A non-empty page is published either directly or after
 * BonusTipsApi attaches a BonusTipsBean to each record, and only then is lastId advanced. An
 * empty, unparsable or failed reply publishes null and leaves the cursor as it was.
 */
package com.dorvarex.guestclient.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.commonresource.api.BonusTipsApi
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.guestclient.live.adapter.CallRecordEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class CallRecordModel : ViewModel() {
    private val callRecordLiveData = MutableLiveData<CallRecordEntity?>()
    /**
     * Cursor sent with each request; an empty string asks for the first page, and hasMoreRecords
     * reads it.
     */
    private var lastId: String = ""


    fun getCallRecordLiveData(): MutableLiveData<CallRecordEntity?> {
        return callRecordLiveData
    }

    fun refresh(pageSize: Int = 10) {
        // The cursor must be reset before the request so the server returns the first page; the
        // LiveData keeps its old page until the reply arrives.
        lastId = ""
        loadPage(pageSize)
    }

    fun loadPage(pageSize: Int = 10) {
        requestCallLog(pageSize)
    }

    /**
     * True only after a published page carried a non-empty lastId; after refresh() the cursor is
     * "", so a failed or empty reply leaves this false.
     */
    fun hasMoreRecords(): Boolean {
        return !TextUtils.isEmpty(lastId)
    }

    private fun requestCallLog(pageSize: Int) {
        val paras = JsonObject()
        paras.addProperty("lastId", lastId)
        // pageSize is sent as a string, so refresh() sends {"lastId":"","pageSize":"10"}.
        paras.addProperty("pageSize", pageSize.toString())
        val parasJson = paras.toString()
        val delegateCallback = object : IMessageCallback3<CallRecordEntity> {
            override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                callRecordLiveData.postValue(null)
            }

            override fun onMessageSuccess(response: CallRecordEntity?, code: Int, msg: String) {
                // Null, missing-list and empty-list replies all post null, and lastId is not
                // advanced.
                if (response == null || response.list == null || response.list.isNullOrEmpty()) {
                    callRecordLiveData.postValue(null
                    )
                    return
                }
                // When isLoggingEnabled() returns false, the page waits for bonus tips before it
                // is published; otherwise it is published at once with no BonusTipsBean set.
                if (!BasicConfig.instance.isLoggingEnabled()) {
                    loadBonusTips(response)
                } else {
                    callRecordLiveData.value = response
                    // The cursor moves only after publishing, so the next loadPage continues after
                    // this page.
                    lastId = response.lastId
                }

            }
        }
        val callback = CallRecordEntityCallback(delegateCallback)
        ChannelService.sendRequest(
            "callme_user",
            "queryCallLogNew",
            parasJson,
            callback,
            "",
            HashMap<String, String>(),
            true
        )
    }


    /**
     * 为每条通话记录加载对方用户的 BonusTips 信息
     */
    private fun loadBonusTips(response: CallRecordEntity) {
        val peerUIds = ArrayList<Long>()
        // One peerUid per record, in list order; repeated peers are kept as they are.
        response.list.forEach { peerUIds.add(it.peerUid) }
        BonusTipsApi.instance.getBonusTips(
            peerUIds,
            object : IMessageCallback3<Map<Long, BonusTipsBean>> {
                override fun onMessageFail(code: Int, ex: Exception?) {
                    // A failed tips lookup still publishes the page without tips, so a tips error
                    // never blocks the call log.
                    callRecordLiveData.value = response
                    lastId = response.lastId
                }

                override fun onMessageSuccess(bonusTipsMap: Map<Long, BonusTipsBean>?, code: Int, msg: String) {
                    if (bonusTipsMap != null) {
                        for (item in response.list) {
                            // A record whose peerUid is absent from the map gets null, overwriting
                            // any earlier value.
                            item.mBonusTipsBean = bonusTipsMap[item.peerUid]
                        }
                    }
                    callRecordLiveData.value = response
                    lastId = response.lastId
                }

            }
        )
    }

    /**
     * Parses the reply JSON into CallRecordEntity; a syntax error gives null, which requestCallLog
     * then publishes as null without moving the cursor.
     */
    class CallRecordEntityCallback(private val delegate: IMessageCallback3<CallRecordEntity>?) : IMessageCallback2<PbMessage> {
        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            delegate?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            val data = response.message.data
            val type = object : TypeToken<CallRecordEntity>() {}.type
            LogHelper.logVerbose("ServiceWorker", "gsonConvert type R is " + CallRecordEntity::class.java.simpleName)
            val resultData: CallRecordEntity? = try {
                Gson().fromJson<CallRecordEntity>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.logDebug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )
            delegate?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

        override fun get(): PbMessage = PbMessage()

    }
}
