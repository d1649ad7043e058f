/*
 * Sends a like request for a user id over the channel service and publishes the decoded
 * LoveGoddessResult to LiveData. requestLoveGoddess wraps a LikeSubscriber in an RxJava
 * Observable. On subscription, that subscriber sends the uid as JSON to the "callme_multi_room"
 * service, method "multiRoomAnchorLike". LikeResponseCallback decodes the PbMessage data with Gson
 * and forwards it to a callback that turns results into onNext and failures or null results into
 * onError. Errors are only logged, and every subscription is kept in a CompositeDisposable that
 * onCleared disposes.
 */
package com.dorvarex.live2.viewmodel

import com.google.protobuf.nano.MessageNano
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live2.bean.LoveGoddessResult
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class LoveGoddessViewModel : ViewModel() {

    /**
     * Holds the disposable of each request so onCleared can cancel all of them at once.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }
    val loveGoddessResultLiveData: MutableLiveData<LoveGoddessResult> by lazy { MutableLiveData<LoveGoddessResult>() }

    fun requestLoveGoddess(uid: Long) {
        // A zero or negative uid stops here: no request is sent, the LiveData is not touched, and
        // only an error log is written.
        if (uid <= 0) {
            LogHelper.logError("LoveGoddessViewModel", "loveGoddess param uid $uid must not be <= 0")
            return
        }

        // Subscribing runs LikeSubscriber.subscribe at once, so each call sends its own request,
        // and repeated calls are not merged.
        val disposable = Observable.create(LoveGoddessViewModel.LikeSubscriber(uid))
                .subscribe({ t: LoveGoddessResult ->
                    loveGoddessResultLiveData.value = t
                },ErrorLogConsumer)
        compositeDisposable.add(disposable)
    }

    /**
     * One shared instance serves as the error handler, so RxJava never sees an error as unhandled.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            LogHelper.logWithoutThrowable("LoveGoddessViewModel", "loveGoddess occur error -> ${Log.getStackTraceString(e)}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After this point the emitters report isDisposed, so responses that arrive later are
        // dropped by the callback checks.
        compositeDisposable.dispose()
    }

    private class LikeSubscriber(private val likeUid: Long) : ObservableOnSubscribe<LoveGoddessResult> {
        override fun subscribe(emitter: ObservableEmitter<LoveGoddessResult>) {
            val messageMap = hashMapOf(
                    "likeUid" to likeUid
            )

            val callback = object : IMessageCallback3<LoveGoddessResult> {
                override fun onMessageSuccess(response: LoveGoddessResult?, code: Int, msg: String) {
                    // Drops a late response once the view model has been cleared.
                    if (emitter.isDisposed) {
                        return
                    }
                    response?.let {
                        // Only one onNext is emitted and no onComplete follows, so the stream
                        // stays open until it is disposed.
                        emitter.onNext(response)
                        return
                    }
                    // A null response also reaches this line when Gson could not parse the reply,
                    // because LikeResponseCallback passes null in that case.
                    emitter.onError(Throwable("onMessageSuccess: response = $response, code = $code, msg = $msg"))
                }

                override fun onMessageFail(errorCode: Int, throwable: DlThrowable?) {
                    if (emitter.isDisposed) {
                        return
                    }
                    // Makes sure onError always receives a Throwable, even when the channel
                    // supplies none.
                    if (throwable == null) {
                        emitter.onError(Throwable("unknown error: errorCode = $errorCode"))
                    } else {
                        emitter.onError(throwable)
                    }
                }
            }
            val extraParams: Map<String, String> = HashMap()
            // An empty map is sent as "{}"; a map that cannot be serialized falls back to "{}" as well
            val json: String = if (messageMap.isNotEmpty()) {
                try {
                    Gson().toJson(messageMap)
                } catch (e: JsonIOException) {
                    LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                    e.printStackTrace()
                    "{}"
                }
            } else {
                "{}"
            }
            ChannelService.sendMessage("callme_multi_room", "multiRoomAnchorLike", json,
                    LikeResponseCallback(callback, "callme_multi_room", "multiRoomAnchorLike"), "", extraParams)
        }

        /**
         * Adapts the channel's PbMessage reply to the typed IMessageCallback3; service and method
         * are kept only for building the DlThrowable.
         */
        private class LikeResponseCallback(val callback: IMessageCallback3<LoveGoddessResult>?, val service: String, val method: String) : IMessageCallback2<MessageNano> {
            override fun get(): CommonPbConfig.PbMessage {
                // Each call builds a new empty PbMessage.
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageSuccess(message: ServiceMessage<MessageNano>) {
                // The cast relies on get() having given the channel a PbMessage to fill.
                val data: String = (message.message as CommonPbConfig.PbMessage).data
                val type: Type = object : TypeToken<LoveGoddessResult>() {}.type
                LogHelper.logError("ServiceWorker", "gsonConvert type R is " + LoveGoddessResult::class.java.simpleName)
                // Malformed JSON gives null here instead of throwing.
                val resultData = try {
                    Gson().fromJson<LoveGoddessResult>(data, type)
                } catch (e: JsonSyntaxException) {
                    LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $data")
                    e.printStackTrace()
                    null
                }
                LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(message.message as CommonPbConfig.PbMessage).data}")
                if (callback != null)
                    // The code is passed through unchecked, so a non-zero code with parsable data
                    // still reaches onNext.
                    callback.onMessageSuccess(resultData, (message.message as CommonPbConfig.PbMessage).code, (message.message as CommonPbConfig.PbMessage).msg)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, throwable: Exception?) {
                if (callback != null)
                    // Wraps the failure code, its message, service, method and cause into a single
                    // DlThrowable.
                    callback.onMessageFail(errorCode.getCode(), DlThrowable(errorCode.getCode(), errorCode.message,service, method,throwable))
            }
        }
    }

    companion object
}
