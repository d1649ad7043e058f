/*
 * Sends a report of recent public-screen chat messages and exposes avatar clicks and report
 * results to the UI through LiveData. The host pushes the current chat snapshot in with
 * setChatInfoList, and reportPublicScreenData later filters that snapshot, serializes it and sends
 * it to the report service. The send runs on the io scheduler and the result is delivered on the
 * main thread into reportResultLiveData. An RxBus subscription started in init forwards
 * avatar-click uids, and it shares one CompositeDisposable with every report request until
 * onCleared disposes them all.
 */
package com.dorvarex.live2.viewmodel

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.publicscreen.event.AvatarClickEvent
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.live2.utils.toJson
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class PublicScreenViewModel : ViewModel() {

    /**
     * Replaced as a whole by setChatInfoList and never mutated here; while it is still empty, any
     * report finds no entries.
     */
    private var chatInfoList: List<IChatInfo> = emptyList()

    val atUserLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }

    /**
     * Nullable because the uid is copied straight from AvatarClickEvent with no check.
     */
    val multiLiveAvatarClickEventLiveData by lazy { MutableLiveData<Long?>() }

    /**
     * Receives true only when the service replies with code 0, and false on every error path,
     * including an empty payload.
     */
    val reportResultLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Created on first access, which happens in init, so it exists before any report is added to
     * it.
     */
    @delegate:SuppressLint("CheckResult")
    private val compositeDisposable by lazy { CompositeDisposable() }
    /**
     * Assigning value directly requires the RxBus event to be delivered on the main thread,
     * because LiveData.setValue is main-thread only.
     */
    init {
        RxBus.getDefault()
                .observe(AvatarClickEvent::class.java)
                .subscribe({
                    multiLiveAvatarClickEventLiveData.value = it.uid
                },{
                    LogHelper.logWithoutThrowable("PublicScreenViewModel", "register MultiLiveAvatarClickEvent on Error: ${Log.getStackTraceString(it)}")
                }).run {
                    compositeDisposable.add(this)
                }
    }

    fun setChatInfoList(list: List<IChatInfo>) {
        this.chatInfoList = list
    }

    /**
     * Keeps ChatExtendInfo entries of the two accepted types, optionally only those from one uid,
     * and then keeps the newest entries up to a cap read from shared preferences (default 10). For
     * example, with 25 matches and a cap of 10, subList(15, 25) returns the last 10, in their
     * original order.
     */
    fun getReportPublicScreenDataList(beReportId: Long? = null): List<ChatExtendInfo> {
        val publicScreenReportDataListCnt = MultiProcessSharedPref.getInstance().getInt("multi_live_pub_screen_report_data_list_size", 10)
        return chatInfoList.asSequence()
                .filter { it is ChatExtendInfo }
                .map { it as ChatExtendInfo }
                .filter { it.type == 2333 || it.type == 2334 }
                .filter { beReportId == null || it.uid == beReportId }
                .toList()
                .let { list ->
                    if (list.size > publicScreenReportDataListCnt)
                        list.subList(list.size - publicScreenReportDataListCnt, list.size)
                    else list
                }
    }

    @SuppressLint("CheckResult")
    fun reportPublicScreenData(sid: Long, illegalType: Int) {
        // The body runs on an io thread because of subscribeOn. It emits at most one value and
        // never completes.
        Observable.create<Boolean> { emitter ->

            val ext = getReportPublicScreenDataList()
                    .map {
                        hashMapOf(
                                "uid" to it.uid,
                                "text" to it.message
                        )
                    }.toJson()

            // A null or empty serialization ends the stream with an error, so the subscriber sets
            // reportResultLiveData to false and no request is sent. The message rebuilds the list
            // only to report its size.
            if (ext.isNullOrEmpty()) {
                emitter.onError(Throwable("illegalArgument ext = $ext, cause by getReportPublicScreenDataList.size = ${getReportPublicScreenDataList().size}"))
                return@create
            }

            // beReportUid is fixed at 0 because this call passes no beReportId, so the messages
            // come from every user.
            val reportParam = hashMapOf(
                    "reportUid" to UserIdUtils.getUserId(),
                    "reportType" to 6,
                    "beReportUid" to 0,
                    "illegalType" to illegalType,
                    "sid" to sid,
                    "ext" to ext
            )

            // Bridges the service outcome to the emitter. The isDisposed checks drop replies that
            // arrive after onCleared, and any non-zero code becomes an error.
            val callback = object : IMessageCallback3<Any> {
                override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
                    if (emitter.isDisposed) return
                    if (code == 0) {
                        emitter.onNext(true)
                    } else {
                        emitter.onError(Throwable("report error: response = $response, code = $code, msg = $msg"))
                    }
                }

                override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                    if (emitter.isDisposed) return
                    if (ex == null) {
                        emitter.onError(Throwable("unknown error: errorCode = $errorCode, ex = null"))
                    } else {
                        emitter.onError(ex)
                    }
                }
            }

            // An empty parameter map, or one that fails to serialize, is sent as "{}"
            val requestJson = if (reportParam.isNotEmpty()) {
                try {
                    Gson().toJson(reportParam)
                } catch (e: JsonIOException) {
                    LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $reportParam  to json string failed !!  msg --> ${e.message}")
                    e.printStackTrace()
                    "{}"
                }
            } else {
                "{}"
            }

            // get() supplies an empty PbMessage as the response container, which is why
            // onMessageSuccess can cast serviceMessage.message to PbMessage.
            ChannelService.request<MessageNano>(
                    "callme_report",
                    "report",
                    requestJson,
                    object: IMessageCallback2<MessageNano> {
                        override fun get(): MessageNano {
                            return createMessage()
                        }

                        fun createMessage(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

                        // Wraps the transport failure in a DlThrowable that carries the service
                        // and function names, and it reaches the subscriber through onError.
                        override fun onMessageFail(statusCode: ServiceFailResult, exception: Exception?) {
                            callback.onMessageFail(statusCode.errorInfo, DlThrowable(statusCode.errorInfo,
                                    statusCode.message, "callme_report", "report", exception))
                        }

                        override fun onMessageSuccess(serviceMessage: ServiceMessage<MessageNano>) {
                            val resultJson = (serviceMessage.message as CommonPbConfig.PbMessage).data
                            // Converts the response json with Gson; a malformed payload yields null
                            val type = object : TypeToken<Any>() {}.type
                            LogHelper.logInfo("ServiceWorker", "gsonConvert type R is ${Any::class.java.simpleName}")
                            val resultData: Any? = try {
                                Gson().fromJson<Any>(resultJson, type)
                            } catch (e: JsonSyntaxException) {
                                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                                e.printStackTrace()
                                null
                            }

                            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   " +
                                    "resultData = ${resultData} origin =${(serviceMessage.message as CommonPbConfig.PbMessage).data}")

                            // Success is decided by the PbMessage code alone, so a reply whose
                            // data fails to parse still reports true when code is 0.
                            callback.onMessageSuccess(resultData,
                                    (serviceMessage.message as CommonPbConfig.PbMessage).code,
                                    (serviceMessage.message as CommonPbConfig.PbMessage).msg
                            )
                        }
                    },
                    "",
                    HashMap<String, String>())
        }.subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe({
             // Runs on the main thread because of observeOn, so setting value here is allowed.
             LogHelper.logWarning("PublicScreenViewModel", "report result: $it")
             reportResultLiveData.value = it
         }, {
             LogHelper.logWithoutThrowable("PublicScreenViewModel", "report occur error: ${Log.getStackTraceString(it)}")
             // Logs the stack trace and clears the result to false, covering empty data, non-zero
             // codes and transport failures alike.
             reportResultLiveData.value = false
         })
         .run {
             compositeDisposable.add(this)
         }
    }

    /**
     * Disposing cancels the RxBus subscription and any in-flight report. Late service callbacks
     * then find the emitter disposed and return early.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    companion object
}
