/*
 * Exposes home-screen state as LiveData: a deep-link URI from a deferred app link, plus a home
 * banner and a floating promotion. fetchDeferredDeeplink asks the Facebook SDK for a deferred link
 * and posts its target when DeepLinkParser accepts it. The first completed fetch on an install
 * also reports a statistics event, guarded by a stored preference flag. Both banner fetches go
 * through requestBanners, which sends {"position": ...} as JSON over ChannelService.
 * PromotionMessageCallback decodes the reply's JSON into PromotionData and hands it to an
 * IMessageCallback3, which may retry once before passing the result to an IFetchBannerCallBack
 * that updates the LiveData.
 */
package com.dorvarex.hostclient.model

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.facebook.applinks.AppLinkData
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.bean.PromotionData
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.base.deeplink.DeepLinkParser
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.pref.PreferenceHelper

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Preference key whose Boolean defaults to true when absent, so only the first completed
         * fetch reports an event; later fetches then find false.
         */
        const val DEFERRED_APPLINK_FETCH_FIRST = "first_fetch_deferred_applink"
    }

    val deeplinkUri = MutableLiveData<Uri>()
    /**
     * Replaced by one randomly chosen "anchor_home" entry after each non-empty reply.
     */
    val homePromotion = MutableLiveData<Promotion>()
    val floatPromotion = MutableLiveData<Promotion>()
    /**
     * Both are -1 until measured. fetchStartTime is reset on every fetchDeferredDeeplink call and
     * read inside its handler, so overlapping fetches time from the latest call.
     */
    private var fetchStartTime: Long = -1
    private var applinkDelay: Long = -1

    fun fetchDeferredDeeplink() {
        // uptimeMillis is monotonic, so wall-clock changes cannot distort the measured delay.
        fetchStartTime = SystemClock.uptimeMillis()
        // A null result, a missing target URI or a link the parser rejects all take the else
        // branch, which shares the same first-fetch flag.
        AppLinkData.fetchDeferredAppLinkData(getApplication(),
                AppLinkData.CompletionHandler { appLinkData ->
                    // Check if the App Link / Deferred App Link has a target URI in the payload.
                    if (appLinkData != null && appLinkData.targetUri != null
                            && DeepLinkParser.isAppDeepLink(appLinkData.targetUri)) {
                        // postValue is used because the completion handler is not assumed to run
                        // on the main thread.
                        deeplinkUri.postValue(appLinkData.targetUri)
                        val preferenceHelper = PreferenceHelper.getInstance()!!
                        if (preferenceHelper.getBoolean(DEFERRED_APPLINK_FETCH_FIRST, true)) {
                            // Example: fetch started at uptime 10000 ms and the handler ran at
                            // 10350 ms, so 350 is reported.
                            applinkDelay = SystemClock.uptimeMillis() - fetchStartTime // unit: ms
                            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                                reportEvent(
                                        "32000", "0002",
                                        mapOf(
                                                "key1" to applinkDelay,
                                                "key2" to "2",
                                                "key3" to AccountProvider.uid
                                        )
                                )
                            }
                            // Written even when no reporter service is registered, because ?.apply
                            // skips only the report.
                            PreferenceHelper.getInstance()!!.putBoolean(DEFERRED_APPLINK_FETCH_FIRST, false)
                        }
                    } else {
                        val preferenceHelper = PreferenceHelper.getInstance()!!
                        if (preferenceHelper.getBoolean(DEFERRED_APPLINK_FETCH_FIRST, true)) {
                            ServiceAxis.getService(IEventReporter::class.java)?.apply {
                                // The no-link path reports a different event with no delay, since
                                // none was measured.
                                reportEvent("30201", "0002", mapOf("key2" to "2"))
                            }
                            PreferenceHelper.getInstance()!!.putBoolean(DEFERRED_APPLINK_FETCH_FIRST, false)
                        }
                    }
                })
    }

    fun fetchFloatPromotion() {
        // Passing true allows requestBanners one retry for this fetch.
        requestBanners("user_float", true, object: IFetchBannerCallBack{
            override fun onSuccess(response: PromotionData?) {
                // A null response or a null list ends silently, leaving floatPromotion unchanged.
                if (null == response) {
                    return
                }
                val promotions = response.list
                if (null == promotions) {
                    return
                }
                if (promotions.isEmpty()) {
                    FrameworkLog.logWithoutThrowable("HomeViewModel", "getBlackFriday return not data")
                } else {
                    // Every match overwrites the last, so the final "user_float" entry wins; with
                    // no match the LiveData keeps its old value.
                    for (i in promotions) {
                        if (i.position == "user_float") {
                            floatPromotion.value = i
                        }
                    }
                }
            }

            override fun onFailure(errorCode: Int, ex: Exception?) {
                FrameworkLog.logWithoutThrowable("HomeViewModel", "getBlackFriday failure errorCode:$errorCode ex:$ex")
            }
        })
    }

    fun fetchAnchorHomeBanners() {
        requestBanners("anchor_home", true, object: IFetchBannerCallBack{
            override fun onSuccess(response: PromotionData?) {
                if (null == response) {
                    return
                }
                val promotions = response.list
                if (null == promotions) {
                    return
                }
                if (promotions.isEmpty()) {
                    FrameworkLog.logWithoutThrowable("bannerlist", "return not data")
                } else {
                    // random() throws on an empty list, which the isEmpty branch above rules out.
                    homePromotion.value = promotions.random()
                }
            }

            // Failures are ignored, so homePromotion keeps its previous value.
            override fun onFailure(errorCode: Int, ex: Exception?) {
            }
        })
    }

    /**
     * Builds the request body from the position, sends it, and routes the decoded reply to
     * bannerCallback; allowRetry limits repeats.
     */
    private fun requestBanners(position: String, allowRetry: Boolean, bannerCallback: IFetchBannerCallBack){
        val map = HashMap<String, String?>()
        map["position"] = position

        val callback = object: IMessageCallback3<PromotionData> {
            override fun onMessageSuccess(data: PromotionData?, code: Int, msg: String) {
                val result: PromotionData? = data
                FrameworkLog.logWarning("HomeViewModel", "successcode $code - $msg")
                // code 3 is retried once
                if (code == 3 && allowRetry) {
                    requestBanners(position, false, bannerCallback)
                    return
                }
                bannerCallback.onSuccess(result)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                FrameworkLog.logWithThrowable("HomeViewModel", "errorcode $errorCode" , ex)
                // Transport failures are never retried.
                bannerCallback.onFailure(errorCode, ex)
            }
        }

        val headers = HashMap<String, String>()
        val formatJsonString: String
        if (map.isNotEmpty()) {
            // If serialization fails, "{}" is sent, so the request goes out without a position.
            formatJsonString = try {
                Gson().toJson(map)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> " + map + "  to json string failed !!" + "  msg --> " + e.message
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            formatJsonString = "{}"
        }
        val subKey = ""
        // The raw callback is wrapped so that the PbMessage reply is decoded into PromotionData
        // before requestBanners sees it.
        ChannelService.sendMessage("callme_common", "banners", formatJsonString, PromotionMessageCallback(callback), subKey, headers, true)
    }

    interface IFetchBannerCallBack{
        fun onSuccess(response: PromotionData?)
        fun onFailure(errorCode: Int, ex: Exception?)
    }

    /**
     * Adapts the channel's MessageNano callback to IMessageCallback3. get() returns a new empty
     * PbMessage on each call.
     */
    class PromotionMessageCallback(private val callback: IMessageCallback3<PromotionData>?): IMessageCallback2<MessageNano> {
        override fun get(): MessageNano = this.createMessage()

        fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(code: ServiceFailResult, ex: Exception?) {
            callback?.let {
                // ServiceFailResult is reduced to its int result code for the downstream callback.
                it.onMessageFail(code.getResultCode(), ex)
            }
        }

        override fun onMessageSuccess(resultMsg: ServiceMessage<MessageNano>) {
            // Any reply message that is not a PbMessage throws ClassCastException here.
            val msg = resultMsg.message as CommonPbConfig.PbMessage
            val resultJson = msg.data
            val resultType = object : TypeToken<PromotionData>() {}.type
            FrameworkLog.logError("ServiceWorker", "gsonConvert type R is " + PromotionData::class.java.simpleName)
            val resultData:PromotionData? = try {
                val gson = Gson()
                gson.fromJson<PromotionData>(resultJson, resultType)
            } catch (e: JsonSyntaxException) {
                FrameworkLog.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                // Malformed JSON yields null, but onMessageSuccess is still called with the server
                // code, so callers must handle a success with null data.
                null
            }
            FrameworkLog.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + msg.data)
            callback?.let {
                // code and msg come from the PbMessage, so the code-3 retry check sees the
                // server's value.
                it.onMessageSuccess(resultData, msg.code, msg.msg)
            }
        }
    }
}
