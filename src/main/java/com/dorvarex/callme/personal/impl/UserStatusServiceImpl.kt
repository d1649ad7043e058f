/*
 * Fetches integer statuses for user ids from a remote channel request and hands them to RxJava
 * subscribers. Both public queries call requestUserStatuses, which sends the ids as JSON through
 * ChannelService. QueryStatusCallbackAdapter parses the reply's data string into a map keyed by
 * uid string and passes it on with the reply's code and msg. The single query reduces that map to
 * one value and the batch query passes the whole map. Each failure becomes a fallback value, never
 * onError, and neither Observable calls onComplete.
 */
package com.dorvarex.callme.personal.impl

import com.google.protobuf.nano.MessageNano
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.IUserStatusService
import com.dorvarex.callme.personal.model.UidsDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

@ServiceRegister(serviceInterface = IUserStatusService::class)
class UserStatusServiceImpl : IUserStatusService {

    companion object

    /**
     * Turns the raw MessageNano reply into a typed map for an IMessageCallback3; a null callback
     * makes every result be dropped.
     */
    class QueryStatusCallbackAdapter(private val callback: IMessageCallback3<HashMap<String, Int>>?) : IMessageCallback2<MessageNano> {
        override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The cast throws ClassCastException if the reply is not a PbMessage.
            val data = (response.message as CommonPbConfig.PbMessage).data
            // Generic types are erased, so Gson needs this TypeToken to build a HashMap whose
            // values are Int.
            val type = object : TypeToken<HashMap<String, Int>>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + HashMap::class.java.simpleName)
            // A malformed payload is logged and delivered as a null result
            val resultData: HashMap<String, Int>? = try {
                // For example, data {"42":1} yields a map of "42" to 1.
                Gson().fromJson<HashMap<String, Int>>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logCritical("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.logWarn(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data
            )

            // A null map still arrives here with its code, so a code of 0 reaches the caller's
            // null-response branch.
            callback?.onMessageSuccess(
                resultData,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, throwable: Exception?) {
            // Only the numeric code of the failure result is forwarded.
            callback?.onMessageFail(errorCode.code , throwable)
        }

    }

    /**
     * Emits the status for uid, or -1 when the entry is missing or the request fails.
     */
    override fun querySingleUserStatus(uid: Long): Observable<Int> {
        return Observable.create { emitter ->
            requestUserStatuses(listOf(uid), object : IMessageCallback3<HashMap<String, Int>> {
                override fun onMessageSuccess(
                    response: HashMap<String, Int>?,
                    errorCode: Int,
                    msg: String
                ) {
                    handleSingleResult(response, errorCode, msg)
                }

                private fun handleSingleResult(
                    response: HashMap<String, Int>?,
                    errorCode: Int,
                    msg: String
                ) {
                    if (errorCode == 0) {
                        if (response != null) {
                            // Map keys are strings, so uid 42 is looked up as "42".
                            val status = response[uid.toString()]
                            if (status != null) {
                                emitter.onNext(status)
                                LogHelper.logError("UserStatusServiceImpl", "querySingleUserStatus onMessageSuccess status $status")
                            } else {
                                LogHelper.logError("UserStatusServiceImpl", "querySingleUserStatus onMessageSuccess status is null")
                                emitter.onNext(-1)
                            }
                        } else {
                            // A successful code with no map goes to onMessageFail, so it shares
                            // the -1 fallback.
                            onMessageFail(errorCode, Exception("errorCode $errorCode, response is null"))
                        }
                    } else {
                        onMessageFail(errorCode, Exception("response failed, errorCode $errorCode"))
                    }
                }

                override fun onMessageFail(errorCode: Int, throwable: Exception?) {
                    // Subscribers get -1 here too, so a failure cannot be told apart from a
                    // missing entry.
                    emitter.onNext(-1)
                    LogHelper.logError("UserStatusServiceImpl", "querySingleUserStatus onMessageFail ${throwable?.message}")
                }

            })
        }
    }

    /**
     * Emits the parsed map as returned, or an empty map on any failure.
     */
    override fun batchQueryUserStatus(uidList: List<Long>): Observable<HashMap<String, Int>> {
        return Observable.create { emitter ->
            requestUserStatuses(uidList, object : IMessageCallback3<HashMap<String, Int>> {
                override fun onMessageSuccess(
                    response: HashMap<String, Int>?,
                    errorCode: Int,
                    msg: String
                ) {
                    handleBatchResult(response, errorCode, msg)
                }

                private fun handleBatchResult(
                    response: HashMap<String, Int>?,
                    errorCode: Int,
                    msg: String
                ) {
                    if (errorCode == 0) {
                        if (response != null) {
                            emitter.onNext(response)
                            LogHelper.logError("UserStatusServiceImpl", "batchQueryUserStatus onMessageSuccess $response")
                        } else {
                            onMessageFail(errorCode, Exception("errorCode $errorCode, response is null"))
                        }
                    } else {
                        onMessageFail(errorCode, Exception("response failed, errorCode $errorCode"))
                    }
                }

                override fun onMessageFail(errorCode: Int, throwable: Exception?) {
                    // An empty map stands for failure; a successful reply with no entries looks
                    // the same.
                    emitter.onNext(HashMap())
                    LogHelper.logError("UserStatusServiceImpl", "batchQueryUserStatus onMessageFail ${throwable?.message}")
                }

            })
        }
    }

    /**
     * Serializes the ids as a UidsDTO and sends a queryUserStatus request on callme_api; an empty
     * list is still sent.
     */
    private fun requestUserStatuses(uids: List<Long>, callback: IMessageCallback3<HashMap<String, Int>>) {
        val params = Gson().toJson(UidsDTO(uids))
        val hashMap: MutableMap<String, String> = HashMap()
        ChannelService.sendRequest(
            "callme_api",
            "queryUserStatus",
            params,
            QueryStatusCallbackAdapter(callback),
            "",
            hashMap,
            true
        )
    }

}
