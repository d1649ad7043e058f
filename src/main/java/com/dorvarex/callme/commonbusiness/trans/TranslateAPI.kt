/*
 * Translates text, preferring a free HTTP translation endpoint and falling back to a paid server
 * request sent through ChannelService. translate races a blocking syncTranslate call against a
 * 3-second timer, keeps the first value on the main thread, and calls the paid path only when that
 * value is empty. translateDefault takes a separate route: an AsyncTask fetches the same endpoint,
 * parses the reply in onPostExecute and then calls a TransListener. Both HTTP paths share
 * translateHost for the base URL and ResultReporter for timing and status reporting. Both build
 * the translation by joining the first element of each segment in the JSON array reply.
 */
package com.dorvarex.callme.commonbusiness.trans

import com.google.protobuf.nano.MessageNano
import android.os.AsyncTask
import android.text.TextUtils
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonbusiness.trans.bean.TranslateResult
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import tv.athena.core.axis.ServiceAxis
import tv.athena.hiido.api.IHiidoService
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own; every call builds fresh observables, tasks or connections, so one
 * instance can serve many translations.
 */
class TranslateAPI {

    companion object {
        private const val TAG = "TranslateAPI"

        /** The free translator's base URL; the system property callme.translate.host points it elsewhere. */
        private fun translateHost(): String =
            System.getProperty("callme.translate.host") ?: "https://translate.googleapis.com"
    }

    /**
     * 以下逻辑
     * Rx interval 超时机制
     * 首先启动超时处理delayObservable 3s，同时发射eventObservable事件
     * 如果eventObservable事件较快完成，那么延时定时器delayObservable会被cancel
     * 如果没有按时完成，那么由delayObservable，到了一定时间，发射delayObservable事件
     */
    fun translate(langFrom : String, langTo : String, srcText : String) : Observable<String>{
        // Fires after 3 seconds and maps the tick to the untranslated source text, so a slow
        // lookup yields the original string rather than an empty one.
        val delayObservable = Observable.interval(3,TimeUnit.SECONDS).map(DelayedTextMapper(srcText))
                .subscribeOn(Schedulers.io())
        // Runs the blocking HTTP lookup on an IO thread and emits one value; an empty translation
        // is passed on as "" so the flatMap below can detect it.
        val eventObservable = Observable.create<String> {
            val pair = syncTranslate(langFrom, langTo,srcText)
            LogHelper.logError(TAG, "translateObservable [origin ${pair.first}, result ${pair.second}]")
            if(TextUtils.isEmpty(pair.second)){
                it.onNext("")
            }else{
                it.onNext(pair.second)
            }
        }.subscribeOn(Schedulers.io())

        // take(1) keeps whichever source emits first and disposes the other. Example: if
        // syncTranslate returns "" after 1 second, "" wins and the paid fallback runs; if it takes
        // 5 seconds, the timer wins at 3 seconds and the caller receives srcText unchanged, with
        // no fallback.
        val translateResult = Observable.merge(delayObservable,eventObservable)
                .observeOn(AndroidSchedulers.mainThread()).take(1)
        // Only an empty first value triggers the event report and the paid server request; any
        // non-empty value, including the timer's source text, is passed through as is.
        return translateResult.flatMap {
                    if(TextUtils.isEmpty(it)){
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("30340","0003",null)
                        translateFromServer(langTo,srcText)
                    }else{
                        Observable.just(it)
                    }
                }
    }

    /**
     * Translates a fixed English phrase from TranslateLanguage's default language into the app
     * locale's language. The result goes to EmptyTransListener and is discarded, so only the
     * request and its report take effect.
     */
    fun translateDefault(){
        val fromLang = TranslateLanguage.getDefaultLanguage()
        val toLang = BasicConfig.getAppContext().resources.configuration.locale.language
        val keyword = "I am English"
        translateAsync(fromLang, toLang, keyword, EmptyTransListener() )
    }

    /**
     * Uses the thread-pool executor, so this task may run in parallel with other AsyncTasks rather
     * than queue behind them.
     */
    private fun translateAsync(fromLang: String, toLang: String,
                               srcText: String, listener: TranslateAPI.TransListener): AsyncTask<*, *, *> {
        return TranslateTask(fromLang, toLang, srcText, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 走服务端付费翻译接口，经过计费逻辑
     */
    private fun translateFromServer(toLang : String, srcText: String) : Observable<String>{
        // Wraps the paid request in a cold observable subscribed on an IO thread; each
        // subscription sends a new request.
        return Observable.create(ServerTranslateSubscriber( srcText, toLang))
                .subscribeOn(Schedulers.io())
    }

    /**
     * Callback pair for the AsyncTask path; both methods receive the original text first, so a
     * caller can match replies to requests.
     */
    interface TransListener {

        fun onSuccess(srcText: String,  transText: String)
        fun onFailure(srcText: String, errorText: String)
    }

    /**
     * No-op listener, used when the outcome of a translation is not needed.
     */
    class EmptyTransListener : TransListener {

        override fun onSuccess(srcText: String, transText: String) {
        }

        override fun onFailure(srcText: String, errorText: String) {
        }
    }

    /**
     * Sends the text and target language to the server and emits the translation. It emits "" when
     * the server reports a nonzero code, returns no result, or the request fails.
     */
    class ServerTranslateSubscriber(private val content : String, private val language: String): ObservableOnSubscribe<String> {
        override fun subscribe(emitter : ObservableEmitter<String>) {
            val params = HashMap<String,String>()
            params["content"] = content
            params["language"] = language
            LogHelper.logWarning(TAG, "调用付费翻译接口 content:$content language:$language")
            // Starts empty and is replaced only on a success with code 0, so every other outcome
            // emits "".
            var translateText = ""
            val transCallBack = object : IMessageCallback3<TranslateResult>{
                override fun onMessageSuccess(result: TranslateResult?, code: Int, msg: String) {
                    LogHelper.logWithoutThrowable(TAG, "translateFromServer onMessageSuccess response:$result,code=$code, msg=$msg")
                    // A present result with a null data field also maps to "".
                    if (code == 0) {
                        if (null != result) {
                            translateText = result.data ?: ""
                        } else {
                            translateText = ""
                        }
                    }

                    emitter.onNext(translateText)
                }

                override fun onMessageFail(errorCode: Int, exception: Exception?) {
                    LogHelper.logWithoutThrowable(TAG,"translateFromServer onMessageFail,errorCode=$errorCode, ex=$exception")
                    emitter.onNext(translateText)
                }
            }
            val headers = HashMap<String, String>()
            // Serializes the two entries into a JSON object body holding the content and language
            // keys; a Gson IO failure falls back to an empty object.
            val requestJson = if (params.isNotEmpty()) {
                try {
                    Gson().toJson(params)
                } catch (e: JsonIOException) {
                    LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                    e.printStackTrace()
                    "{}"
                }
            } else {
                "{}"
            }
            // The response arrives through ServiceResponseCallback, which parses it and forwards
            // the outcome to transCallBack above.
            ChannelService.sendRequest("callme_api","translate", requestJson, ServiceResponseCallback(transCallBack), "", headers, true)
        }
    }

    /**
     * Adapts the channel's protobuf-based callback to the typed IMessageCallback3. It unwraps the
     * PbMessage, parses its data JSON into TranslateResult and forwards the PbMessage's code and
     * msg.
     */
    class ServiceResponseCallback(private val callback : IMessageCallback3<TranslateResult>?) : IMessageCallback2<MessageNano>{
        /**
         * Supplies a fresh PbMessage, the type that onMessageSuccess later casts response.message
         * to.
         */
        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<TranslateResult>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + TranslateResult::class.java.simpleName)
            // A JSON syntax error is logged and becomes a null result, which the callback still
            // receives as a success along with the server's code.
            val result : TranslateResult? = try {
                Gson().fromJson<TranslateResult>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }

            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = " + result + " origin =" + (response.message as CommonPbConfig.PbMessage).data)
            callback?.onMessageSuccess(result, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
        }

        /**
         * Forwards only the numeric code from ServiceFailResult, together with the exception.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

    }

    /**
     * Fetches a translation off the main thread and delivers it to the listener on the main
     * thread; doInBackground stores the raw response in result, and onPostExecute parses it.
     */
    private class TranslateTask(private val fromLang: String, private val toLang: String,
                        private val srcText: String, private val listener: TransListener)
        : AsyncTask<Void, Void, String>() {

        private val TAG = "TransTask"
        /**
         * Stays null when the request throws, which onPostExecute reports as a failure.
         */
        private var result: String? = null
        private var requestUrl: String? = null
        private val lock = Object()
        /**
         * Set under lock in doInBackground and cleared with notifyAll in onPostExecute;
         * doInBackground waits while it is true.
         */
        private var running = false

        override fun doInBackground(vararg voids: Void): String {
            synchronized(lock) {
                while (running) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
                running = true
            }
            var urlConnection: HttpURLConnection? = null
            try {
                // srcText is URL-encoded as UTF-8, while the language codes are inserted as given.
                requestUrl = translateHost() + "/translate_a/single?client=gtx" +
                        "&sl=" + fromLang +
                        "&tl=" + toLang +
                        "&dt=t&q=" + URLEncoder.encode(srcText, "UTF-8")
                val url = URL(requestUrl)
                val startTime = System.currentTimeMillis()
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0")
                val input = BufferedReader(
                        InputStreamReader(urlConnection.getInputStream()))
                var inputLine: String? = null
                val responseStr = StringBuffer()
                input.use {
                    // Reads the body line by line; the lambda assigns and returns each line, so
                    // the loop stops at end of stream. Line breaks are dropped when appending.
                    while ({ inputLine = input.readLine(); inputLine }() != null) {
                        responseStr.append(inputLine)
                    }
                }
                // Reported after the body is read, so the measured time covers both connecting and
                // reading.
                ResultReporter.reportResult(urlConnection.getResponseCode(), startTime,
                        TAG)
                result = responseStr.toString()
            } catch (t: Throwable) {
                LogHelper.logWithoutThrowable(TAG,t.toString())
            } finally {
                urlConnection?.disconnect()
            }

            // Returns the source text, not the response; onPostExecute reads the response from the
            // result field instead.
            return srcText
        }

        override fun onPostExecute(srcText: String?) {
            synchronized(lock) {
                if (result == null) {
                    listener.onFailure(this.srcText, "Invalid Input String")
                } else {
                    try {
                        // The reply is read as a nested array whose first element lists segments,
                        // each holding a translated piece at index 0. Example: for
                        // [[["a","x"],["b","y"]]], trResult becomes "ab".
                        val jsonArray = JSONArray(result)
                        val segments = jsonArray.get(0) as JSONArray
                        var trResult = ""
                        run {
                            var i = 0
                            val length = segments.length()
                            while (i < length) {
                                val segment = segments.get(i) as JSONArray
                                trResult += segment.get(0).toString()
                                i++
                            }
                        }
                        if (!TextUtils.isEmpty(trResult)) {
                            listener.onSuccess(this.srcText, trResult)
                        } else {
                            listener.onFailure(this.srcText, "Invalid Input String")
                        }
                    } catch (t: Throwable) {
                        LogHelper.logWithoutThrowable(TAG,t.toString())
                    }

                }
                // Cleared in the same synchronized block, so a waiting doInBackground can proceed
                // after notifyAll.
                running = false
                lock.notifyAll()
            }
        }
    }

    /*
     * 同步翻译
     */
    private fun syncTranslate(fromLang: String, toLang: String, srcText: String): Pair<String, String> {
        // Blocking counterpart of TranslateTask, used by translate. On any exception or empty
        // reply it returns "" as the translation, which the caller treats as the cue for the paid
        // fallback.
        val TAG = "SynTransTask"
        LogHelper.logError(TAG, "syncTranslate begin, srcText: $srcText")
        var result = ""
        var urlConnection: HttpURLConnection? = null
        try {
            val requestUrl = (translateHost() + "/translate_a/single?client=gtx" +
                    "&sl=" + fromLang +
                    "&tl=" + toLang +
                    "&dt=t" + "&q=" + URLEncoder.encode(srcText, "UTF-8")).toString()
            val startTime = System.currentTimeMillis()
            urlConnection = URL(requestUrl).openConnection() as HttpURLConnection
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0")
            // getResponseCode sends the request and waits for the status before the body is read.
            LogHelper.logError(TAG, "state code " + urlConnection.getResponseCode())
            val input = BufferedReader(
                    InputStreamReader(urlConnection.inputStream))
            var inputLine: String? = null
            val responseStr = StringBuffer()
            input.use {
                while ({ inputLine = input.readLine(); inputLine }() != null) {
                    responseStr.append(inputLine)
                }
            }
            ResultReporter.reportResult(urlConnection.getResponseCode(), startTime, TAG)
            val responseText: String? = responseStr.toString()
            if (responseText == null) {
                LogHelper.logError(TAG, "Invalid Input String null")
            } else {
                try {
                    // Joins segments the same way as TranslateTask.onPostExecute; a parse error
                    // leaves result holding whatever pieces were appended before it.
                    val jsonArray = JSONArray(responseText)
                    val segments = jsonArray.get(0) as JSONArray
                    for (i in 0 until segments.length()) {
                        val segment = segments.get(i) as JSONArray
                        result += segment.get(0).toString()
                    }
                    if (!TextUtils.isEmpty(result)) {
                        LogHelper.logError(TAG, "translate Success,result -> $result")
                    } else {
                        LogHelper.logError(TAG, "Invalid Input String")
                    }
                } catch (t: Throwable) {
                    LogHelper.logWithoutThrowable(TAG,t.toString())
                }

            }
        } catch (t: Throwable) {
            LogHelper.logWithoutThrowable(TAG,t.toString())
        } finally {
            urlConnection?.disconnect()
        }

        LogHelper.logError(TAG, "syncTranslate complete $result ")
        // The first value holds the input text, the second the translation or "".
        return Pair<String, String>(srcText, result)
    }

    class DelayedTextMapper(private val text : String) : Function<Long, String> {
        /**
         * Ignores the tick count and always returns the source text given to the constructor.
         */
        override fun apply(count: Long): String {
            LogHelper.logError(TAG, "delayObservable count complete, emit")
            return text
        }

    }

    /**
     * Shared by both HTTP paths to log and report each request's status code and elapsed time.
     */
    object ResultReporter {
        private var APP_ID = 50417

        /**
         * Example: a 200 reply after 850 ms logs timeCost 850 and reports "Success - 200"; any
         * other code, such as 404, is reported as "Fail - 404". The report is skipped when
         * ServiceAxis returns no IHiidoService.
         */
        fun reportResult(code: Int, startTime: Long, logTag: String) {
            val timeCost = System.currentTimeMillis() - startTime
            LogHelper.logError(logTag, "translateResultReport timeCost $timeCost, uriDes ${describeCode(code)}")
            ServiceAxis.getService(IHiidoService::class.java)?.reportReturnCode(APP_ID, describeCode(code), timeCost, code.toString())
        }

        private fun describeCode(code: Int): String {
            return if (code == 200)
                "Success - $code"
            else
                "Fail - $code"
        }
    }
}
