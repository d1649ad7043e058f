/*
 * Decides whether to show a Google account binding dialog, using a per-day display record stored
 * as Gson JSON in multi-process shared preferences. checkShouldShow returns an Observable whose
 * subscription first skips users already logged in with Google. It then loads the record, resets
 * the counters on a new day, stops once two impressions have been reached, and otherwise asks the
 * server through ChannelService. The reply passes through PopRequestCallback, which turns the
 * protobuf data into a PopBindGoogleVO, and then into PopResultCallback, which emits the verdict
 * and publishes BindGoogleDialogEvent when it is true. recordImpression increments the impression
 * count that checkShouldShow later reads.
 */
package com.dorvarex.callme.login.bindgoogle

import android.text.TextUtils
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.bean.PopBindGoogleVO
import com.dorvarex.callme.login.message.BindGoogleDialogEvent
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * 谷歌绑定弹窗是否展示的判断
 */
object BindGoogleUtil {
    /**
     * A single preferences key holds the whole BindGoogleRecordBean as JSON; loadRecord reads it
     * and persistRecord overwrites it.
     */
    private const val KEY_BIND_GOOGLE_RECORD = "bind_google_record_key"

    /**
     * 记录当天展示绑定请求弹框的次数
     */
    fun recordImpression() {
        val recordBean = loadRecord()
        recordBean?.let {
            // A record last shown yesterday at 23:50 and recorded again today at 00:10 counts as a
            // new day, so impressions resets to 0 and ends at 1 after the increment; a
            // lastShowTime of 0 also counts as an earlier day.
            if (isPreviousDay(it.lastShowTime)) {
                it.impressions = 0
            }
            it.impressions = it.impressions + 1
            it.lastShowTime = System.currentTimeMillis()
        }
        // The whole record is rewritten, including enterAppTime, so other fields keep the values
        // just loaded.
        persistRecord(recordBean)
    }

    /**
     * 先检查当天是展示绑定请求弹框的次数，若大于规定不再检查
     * 存在缓存 ,
     * 判断enterAppTime < 1
     */
    fun checkShouldShow(state: Int?): Observable<Boolean> {
        // Nothing runs until subscription; each subscription re-reads preferences and may send a
        // new network request, on whatever thread subscribes.
        return Observable.create(ShowCheckSubscriber(state))
    }


    /**
     * 从SharePreferences load展示记录，没有直接newInstance
     */
    private fun loadRecord(): BindGoogleRecordBean {
        // The empty-string default means no record has been stored yet, which yields a fresh bean
        // with all fields zero.
        val recordString = MultiProcessSharedPref.getInstance().getString(KEY_BIND_GOOGLE_RECORD, "")
        return if (TextUtils.isEmpty(recordString)) {
            BindGoogleRecordBean()
        } else {
            //恢复对象
            Gson().fromJson(recordString, BindGoogleRecordBean::class.java)
        }
    }

    /**
     * 持久化展示记录
     */
    private fun persistRecord(bean: BindGoogleRecordBean) {
        val recordString = Gson().toJson(bean)
        MultiProcessSharedPref.getInstance().putString(KEY_BIND_GOOGLE_RECORD, recordString)
    }

    /**
     * 请求弹框网络请求
     */
    private fun sendPopupRequest(bean: BindGoogleRecordBean, state: Int, emitter: ObservableEmitter<Boolean>) {
        val messageMap = HashMap<String, Any>()
        // This is the only request field: state 2 gives the JSON {"state":2}, and because the map
        // always holds this entry the isNotEmpty branch is taken.
        messageMap["state"] = state

        val popResultCallback = PopResultCallback(emitter, bean, state)

        val messageJson = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (exception: JsonIOException) {
                FrameworkLog.error("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${exception.message}")
                exception.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // PopRequestCallback converts the reply and hands it to popResultCallback, which emits the
        // result into the subscriber's emitter.
        ChannelService.sendMessage("callme_pay",
                "userChargePop",
                messageJson,
                PopRequestCallback(popResultCallback),
                "", HashMap<String, String>(), true)
    }

    /**
     * 上次展示记录是否早于今天
     */
    private fun isPreviousDay(lastShowTimeMills: Long?): Boolean {
        if (lastShowTimeMills == null) {
            return false
        }
        // Formatting and then parsing with a date-only pattern drops the time of day, so both
        // values become local midnight in the default time zone and the difference counts calendar
        // days.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val lastShowTime = sdf.parse(sdf.format(Date(lastShowTimeMills)))
        val today = sdf.parse(sdf.format(Date()))

        val diff = today.time - lastShowTime.time
        val day = diff / (24 * 60 * 60 * 1000)
        // The same date gives 0 and returns false; any earlier date gives at least 1 and returns
        // true.
        return day >= 1L
    }

    /**
     * 处理弹窗返回结果
     */
    private class PopResultCallback(private val emitter: ObservableEmitter<Boolean>, private val bean: BindGoogleRecordBean, private val state: Int) : IMessageCallback3<Any> {
        override fun onMessageSuccess(t: Any?, code: Int, msg: String) {
            // The cast expects the PopBindGoogleVO built by PopRequestCallback, or null when its
            // JSON parsing failed.
            handlePopResult(t as PopBindGoogleVO?, code, msg)
        }


        fun handlePopResult(response: PopBindGoogleVO?, code: Int, msg: String) {
            FrameworkLog.info("BindGoogleUtil", "guestLoginBusiness code = $code,msg = $msg,response = $response")
            //不需要显示直接发送false
            val needShow = response?.isNeedShow ?: false
            FrameworkLog.info("BindGoogleUtil", "needShow bing google server:$needShow")
            if (!needShow) {
                emitter.onNext(false)
            } else {
                val enterAppTime = bean.enterAppTime
                FrameworkLog.info("BindGoogleUtil", "user enterAppTime:$enterAppTime")
                // 2: 游客登录
                if (state == 2) {
                    // With enterAppTime 0 the guest gets true and the stored value becomes 1; a
                    // later check while the record still counts as the same day sees 1 and gets
                    // false.
                    if (enterAppTime >= 1) {
                        //游客登录,不是当天进入app不弹窗
                        FrameworkLog.info("BindGoogleUtil", "不是当天进入app,不弹谷歌绑定弹窗")
                        emitter.onNext(false)
                    } else {
                        //游客登录，enterAppTime值+1
                        emitter.onNext(true)
                        bean.enterAppTime = bean.enterAppTime + 1
                        // This is the same bean ShowCheckSubscriber may have reset, so the zeroed
                        // impressions are saved together with the new enterAppTime.
                        persistRecord(bean)
                        //通知展示绑定弹窗
                        RxBus.getDefault().publish(BindGoogleDialogEvent())
                    }

                } else {
                    // For any state other than 2, the server's answer alone decides, and the
                    // record is left untouched.
                    emitter.onNext(true)
                    //除游客登录之外,都显示
                    RxBus.getDefault().publish(BindGoogleDialogEvent())
                }
            }
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            // A failed request emits false, so subscribers still receive an answer.
            emitter.onNext(false)
            FrameworkLog.info("BindGoogleUtil", "onMessageFail errorCode = $errorCode,ex = $ex")
        }
    }

    /**
     * 从SharedPreferences读取展示记录， 步骤如下：
     * 1.如果之前没有记录,直接发起网络请求
     * 2.如果之前的记录不是当天,重置enterAppTime, impressions字段,直接发起网络请求
     * 3.如果之前的记录是当天，检查impressions字段， 如果值>=2,直接发送false分发
     * 4.如果之前的记录是当天，检查impressions字段， 如果值< 2,发起网络请求
     */
    private class ShowCheckSubscriber(private val state: Int?) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            //1.先调用登录组件服务方法,判断之前用户的登录状态如果是谷歌登录，直接返回false
            val loginService = ServiceAxis.getService(ILoginService::class.java)
            // When no ILoginService is registered, the Google check is skipped and the record
            // check still runs.
            if (loginService != null) {
                val googleLogin = loginService.isLoginGoogle()
                if (googleLogin) {
                    FrameworkLog.info("BindGoogleUtil", "用户已经登录谷歌，不用检查绑定情况")
                    emitter.onNext(false)
                    return
                }
            }

            //2.不是谷歌登录，在走之前逻辑
            state?.apply {
                val recordBean = loadRecord()
                val previousDay = isPreviousDay(recordBean.lastShowTime) || (recordBean.lastShowTime == 0L)
                if (previousDay) {
                    //重置字段
                    recordBean.enterAppTime = 0
                    // The reset only changes the in-memory bean; it reaches storage only if a
                    // later step persists this bean.
                    recordBean.impressions = 0
                }
                // The daily cap is two impressions: a count of 2 emits false without a request,
                // while 1 still asks the server.
                if (recordBean.impressions >= 2) {
                    FrameworkLog.info("BindGoogleUtil", "当天展示绑定弹窗次数大于2，不检查进行弹窗")
                    emitter.onNext(false)
                } else {
                    // state is the non-null receiver of apply here; when state is null the
                    // subscription emits nothing.
                    sendPopupRequest(recordBean, state, emitter)
                }
            }
        }
    }

    /**
     * 请求支付服务接口，是否弹窗回调
     */
    private class PopRequestCallback(val callback: IMessageCallback3<Any>?) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            // get hands the channel layer a fresh, empty PbMessage instance.
            return newRequest()
        }

        fun newRequest(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The ServiceFailResult is reduced to its int code for the IMessageCallback3
            // interface.
            callback?.onMessageFail(errorCode.code(), e)
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply's data field carries the JSON for PopBindGoogleVO, while its code and msg
            // are forwarded unchanged.
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val listType = object : TypeToken<PopBindGoogleVO>() {}.type
            FrameworkLog.debug("ServiceWorker", "gsonConvert type R is ${PopBindGoogleVO::class.java.simpleName}")
            val resultData =
                    try {
                        Gson().fromJson<PopBindGoogleVO>(resultJson, listType)
                    } catch (exception: JsonSyntaxException) {
                        FrameworkLog.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                        exception.printStackTrace()
                        // Malformed JSON becomes a null result, which PopResultCallback treats as
                        // no dialog.
                        null
                    }
            FrameworkLog.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.PbMessage).data}")
            callback?.onMessageSuccess(resultData, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)

        }

    }
}
