/*
 * Fetches a question set from the channel service and submits the user's chosen answers as JSON.
 * getUserQuestion returns a cold Observable. Its QuestionSubscriber sends "userFavoriteAsks" on
 * each subscription. QuestionResponseCallback turns the PbMessage data string into a
 * GoddessQuestionResp with Gson and hands it to QuestionCallback. Each reply or failure that
 * reaches QuestionCallback ends in one onNext and onComplete, never onError. submitUserAnswers
 * builds the body from the map and sends "updateUserFavoritesAnswer"; its reply only gets logged,
 * so the caller receives no result.
 */
package com.dorvarex.guestclient.viewmodel

import com.google.protobuf.nano.MessageNano
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.GoddessAnswerResp
import com.dorvarex.guestclient.bean.GoddessQuestionResp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.util.HashMap

class GoddessSelectViewModel : ViewModel() {

    companion object {
        const val TAG = "GoddessSelectViewModel"
    }

    /**
     * Created on the first submitUserAnswers call; the nested callback classes cannot reach it and
     * build their own Gson for each reply.
     */
    private val gson by lazy { Gson() }

    /**
     * 获取问题
     *
     */
    fun getUserQuestion(): Observable<GoddessQuestionResp> {
        // Nothing is sent until subscription, and every new subscriber sends its own request
        // through the shared QuestionSubscriber object.
        return Observable.create(QuestionSubscriber)
    }

    /**
     * 提交用户答案
     *
     * @param parasMap Map，存储格式key = 被选中人 ，value = 用户选择的答案
     */
    fun submitUserAnswers(parasMap: HashMap<String, List<String>>) {
        // For {"u1": ["a", "b"]} the body becomes {"answers":{"u1":{"options":["a","b"]}}}; an
        // empty map gives {"answers":{}}.
        var topObj = JsonObject()
        for ((key, value) in parasMap) {
            var reasonObj = JsonObject()
            // The list is serialized to a JSON string and parsed back so the tree can hold it as a
            // JsonArray; an empty list becomes [].
            val rsnArr = JsonParser().parse(gson.toJson(value)).asJsonArray
            reasonObj.add("options", rsnArr)
            topObj.add(key, reasonObj)
        }
        val resultJsonObj = JsonObject()
        resultJsonObj.add("answers", topObj)

        LogHelper.d(TAG, "submitUserAnswers resultJson ${resultJsonObj}")
        val params = resultJsonObj.toString()
        val callBack = SubmitAnswersCallback()
        // The reply is parsed by AnswerResponseCallback and then only logged by
        // SubmitAnswersCallback.
        ChannelService.message("callme_user", "updateUserFavoritesAnswer", params, AnswerResponseCallback(callBack), "", HashMap<String, String>(), true)
    }

    /**
     * Adapts the raw PbMessage reply to the typed IMessageCallback3. get() supplies a new empty
     * PbMessage. Success parses the data field as JSON into GoddessAnswerResp, and failure passes
     * on the int code of the ServiceFailResult; nothing is forwarded when callback is null.
     */
    class AnswerResponseCallback(private val callback: IMessageCallback3<GoddessAnswerResp>?) : IMessageCallback2<MessageNano> {

        override fun get(): PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = (response.get() as PbMessage).data
            val type = object : TypeToken<GoddessAnswerResp>() {}.type
            LogHelper.d("ServiceWorker", "gsonConvert type R is " + GoddessAnswerResp::class.java.simpleName)
            // Malformed JSON is logged and becomes null, which is still forwarded with the message
            // code and msg; no other exception type is caught here.
            val gsonResponse: GoddessAnswerResp? = try {
                Gson().fromJson<GoddessAnswerResp>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.e("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.v("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $gsonResponse origin =${(response.get() as PbMessage).data}")
            if (callback != null) {
                callback.onMessageSuccess(gsonResponse, (response.get() as PbMessage).code, (response.get() as PbMessage).msg)
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

    }

    /**
     * Runs once per subscription, wiring that emitter to QuestionCallback and sending the question
     * request with an empty parameter string.
     */
    private object QuestionSubscriber : ObservableOnSubscribe<GoddessQuestionResp> {

        override fun subscribe(it: ObservableEmitter<GoddessQuestionResp>) {
            val callBack = QuestionCallback(it)
            ChannelService.message("callme_user", "userFavoriteAsks", "", QuestionResponseCallback(callBack), "", HashMap<String, String>(), true)
        }

        /**
         * Same conversion as AnswerResponseCallback, typed for GoddessQuestionResp; a JSON syntax
         * error forwards null with the original code and msg.
         */
        class QuestionResponseCallback(private val callback: IMessageCallback3<GoddessQuestionResp>?) : IMessageCallback2<MessageNano> {

            override fun get(): PbMessage {
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                val data = (response.get() as PbMessage).data
                val type = object : TypeToken<GoddessQuestionResp>() {}.type
                LogHelper.d("ServiceWorker", "gsonConvert type R is " + GoddessQuestionResp::class.java.simpleName)
                val gsonResponse: GoddessQuestionResp? = try {
                    Gson().fromJson<GoddessQuestionResp>(data, type)
                } catch (e: JsonSyntaxException) {
                    LogHelper.e("ServiceWorker", " gsonConvert  error, source json --> $data")
                    e.printStackTrace()
                    null
                }
                LogHelper.v("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $gsonResponse origin =${(response.get() as PbMessage).data}")
                if (callback != null) {
                    callback.onMessageSuccess(gsonResponse, (response.get() as PbMessage).code, (response.get() as PbMessage).msg)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                if (callback != null) {
                    callback.onMessageFail(errorCode.code(), e)
                }
            }

        }

        /**
         * Owns the emitter of a single subscription and closes it after one onNext on either path.
         */
        private class QuestionCallback(val emitter: ObservableEmitter<GoddessQuestionResp>) : IMessageCallback3<GoddessQuestionResp> {
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.d(TAG, "getUserQuestion onMessageFail errorCode $errorCode, ex.msg ${ex?.message}")
                // Failure becomes an empty value rather than onError, so subscribers need no error
                // handler for service failures.
                emitter.onNext(GoddessQuestionResp())//failure, return an empty GoddessQuestionResp
                emitter.onComplete()
            }

            override fun onMessageSuccess(response: GoddessQuestionResp?, code: Int, msg: String) {
                handleResult(response, code, msg)
            }

            private fun handleResult(response: GoddessQuestionResp?, code: Int, msg: String) {
                LogHelper.d(TAG, "getUserQuestion onMessageSuccess code $code, response $response, msg $msg")
                // Code 0 with a parsed body emits that body, and code 0 with null (bad JSON) emits
                // an empty object. Any other code, say 1, emits an empty object even if a body was
                // parsed.
                emitter.onNext(if (code == 0) {
                    response ?: GoddessQuestionResp()
                } else {
                    GoddessQuestionResp()
                })
                emitter.onComplete()
            }
        }
    }

    /**
     * Receives the submit reply; both outcomes are only logged and no state changes.
     */
    private class SubmitAnswersCallback : IMessageCallback3<GoddessAnswerResp> {
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            LogHelper.d(TAG, "submitUserAnswers onMessageFail errorCode $errorCode, ex.msg ${ex?.message}")
        }

        override fun onMessageSuccess(response: GoddessAnswerResp?, code: Int, msg: String) {
            handleResult(response, code, msg)
        }

        private fun handleResult(response: GoddessAnswerResp?, code: Int, msg: String) {
            LogHelper.d(TAG, "submitUserAnswers onMessageSuccess code $code, response $response, msg $msg")
        }
    }
}
