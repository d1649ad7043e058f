/*
 * Sends the user's evaluation after a match and loads the list of dissatisfaction reasons.
 * commitEvaluation and queryDissatisfiedReasons each turn a parameter map into JSON with Gson and
 * send it through ServiceWorker to a named service and method. Each request is paired with a
 * nested adapter that supplies an empty CommonPbConfig.PbMessage for the reply, parses its data
 * string into the expected bean, and passes the bean with the reply's code and msg to an inline
 * IMessageCallback3. That inline callback writes to the LiveData fields, so observers see
 * evaluationResult or problems change. The submitting flag blocks new evaluations while one is
 * pending.
 */
package com.dorvarex.live.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.selnovel.service.channel.ServiceWorker
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live.bean.AssessResult
import com.dorvarex.live.bean.DissatisfiedData
import com.dorvarex.live.bean.ProblemBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.LanguageUtils

class AssessMatchMakerViewModel(application: Application) : AndroidViewModel(application) {

    val problems: MutableLiveData<List<ProblemBean>> = MutableLiveData()//最不满意原因
    val evaluationResult: MutableLiveData<Boolean> = MutableLiveData()//评价上传结果

    /**
     * Holds the type of the last evaluation whose success reply had a non-null body; it is set in
     * the callback, not when the request is sent.
     */
    var evaluationType = 0
    /**
     * True from the start of commitEvaluation until its success or failure callback runs; while it
     * is true, further commits return at once.
     */
    var submitting: Boolean = false

    /**
     * reason and otherReason default to empty strings, so their keys are still present in the JSON
     * sent.
     */
    fun commitEvaluation(toUid: Long, sid: Long, evaluationType: Int, reason: String = "", otherReason: String = "") {
        if (submitting) {
            return
        }
        submitting = true

        val params = hashMapOf(
            "toUid" to toUid,
            "sid" to sid,
            "evaluationType" to evaluationType,
            "reason" to reason,
            "otherReason" to otherReason
        )
        // The callback captures the evaluationType parameter, which shadows the property; the
        // this@ qualifier below is what writes the property.
        val callBackMessage = object : IMessageCallback3<AssessResult> {
            override fun onMessageSuccess(response: AssessResult?, code: Int, msg: String) {
                FrameworkLog.info(AssessMatchMakerViewModel.TAG, "commitEvaluation success: evaluationType = $evaluationType, code: $code, response: $response")
                // A null response, for example one whose body failed to parse, leaves
                // evaluationType and evaluationResult unchanged but still clears submitting.
                response?.let {
                    this@AssessMatchMakerViewModel.evaluationType = evaluationType
                    evaluationResult.value = it.boolVal
                }

                submitting = false
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                FrameworkLog.info(AssessMatchMakerViewModel.TAG, "commitEvaluation failed: code: $errorCode, ex: $ex")
                // A failure publishes false, the same value a success reply with boolVal false
                // would publish.
                evaluationResult.value = false

                submitting = false
            }
        }

        val customMap = HashMap<String, Any>()
        // If Gson cannot write the map, an empty JSON object is sent rather than aborting; the map
        // here always has five keys, so the else branch is not taken.
        val json = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                FrameworkLog.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The typed callback is cast to IMessageCallback3<Any> to fit the adapter's constructor;
        // the adapter later passes it an AssessResult, which matches the real type.
        ServiceWorker.send("callme_api", "commitEvaluation", json, EvaluationCallback(callBackMessage as IMessageCallback3<Any>, "callme_api", "commitEvaluation"), "", customMap)
    }

    /**
     * Adapts the raw protobuf reply to the typed callback; service and method are kept only to
     * build the DlThrowable on failure.
     */
    class EvaluationCallback(
        private val callback: IMessageCallback3<Any>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<MessageNano> {

        /**
         * Returns a new empty PbMessage on each call, as the message instance for the reply.
         */
        override fun get(): MessageNano {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * Turns the ServiceFailResult into its integer code plus a DlThrowable holding the code,
         * message, service, method and cause.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, errorCode.message, service, method, ex))
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply is expected to be a PbMessage; any other message type makes this cast
            // throw ClassCastException.
            val json = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<AssessResult>() {}.type
            FrameworkLog.info("ServiceWorker", "gsonConvert type R is " + AssessResult::class.java.simpleName)
            // Malformed JSON is logged and becomes null instead of throwing, so the success path
            // receives null; only JsonSyntaxException is caught here.
            val resultData: AssessResult? = try {
                Gson().fromJson(json, type)
            } catch (e: JsonSyntaxException) {
                FrameworkLog.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            FrameworkLog.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as CommonPbConfig.PbMessage).data)
            // Success is passed on even when parsing failed, with the code and msg read from the
            // same PbMessage.
            callback?.onMessageSuccess(resultData, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
        }
    }

    //最不满意原因接口
    fun queryDissatisfiedReasons() {
        // The request carries only the current language from LanguageUtils.
        val params = hashMapOf(
            "language" to LanguageUtils.getLanguage()
        )
        val callBackMessage = object : IMessageCallback3<DissatisfiedData> {
            override fun onMessageSuccess(response: DissatisfiedData?, code: Int, msg: String) {
                FrameworkLog.info(AssessMatchMakerViewModel.TAG, "queryEvaluationReason success: code: $code, response: $response")
                // With a null body the reasons list published earlier stays in place.
                response?.let {
                    problems.value = it.dissatisfiedEvaluates
                }
            }

            // Failures are only logged; problems keeps its last value and observers get no update.
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                FrameworkLog.info(AssessMatchMakerViewModel.TAG, "queryEvaluationReason failed: code: $errorCode, ex: $ex")
            }
        }

        val customMap = HashMap<String, Any>()
        val json = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                FrameworkLog.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Same send pattern as commitEvaluation, sent to the callme_common service instead of
        // callme_api.
        ServiceWorker.send("callme_common", "dissatisfiedEvaluate", json, DissatisfiedCallback(callBackMessage as IMessageCallback3<Any>, "callme_common", "dissatisfiedEvaluate"), "", customMap)
    }

    /**
     * Same adapter as EvaluationCallback, except that it parses the data string into
     * DissatisfiedData.
     */
    class DissatisfiedCallback(
        private val callback: IMessageCallback3<Any>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, errorCode.message, service, method, ex))
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val json = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<DissatisfiedData>() {}.type
            FrameworkLog.info("ServiceWorker", "gsonConvert type R is " + DissatisfiedData::class.java.simpleName)
            val resultData: DissatisfiedData? = try {
                Gson().fromJson(json, type)
            } catch (e: JsonSyntaxException) {
                FrameworkLog.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            FrameworkLog.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + (response.message as CommonPbConfig.PbMessage).data)
            callback?.onMessageSuccess(resultData, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
        }
    }

    companion object {
        private const val TAG = "AssessMatchMakerViewModel"
    }
}
