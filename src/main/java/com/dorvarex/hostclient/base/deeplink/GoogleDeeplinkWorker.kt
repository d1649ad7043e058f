/*
 * Fetches a deferred deeplink from a server and, once the home screen is ready, turns its command
 * into a tab switch or a page launch. start builds a request body on an io thread, posts it, and
 * parses the reply on the main thread. The reply fills shared fields (command, params, anchorTag,
 * campaignId), and either consumer sets finished. UserHomeActivity calls performWhenReady; if the
 * data has not arrived yet, its listener is kept and invoked from handleDeeplinkData. Each
 * performed command is recorded in preferences so it runs only once, and a separate
 * install-referrer connection saves referrers that contain toolaction.
 */
package com.dorvarex.hostclient.base.deeplink

import android.annotation.SuppressLint
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.commonresource.event.DeepLinkTabEvent
import com.dorvarex.callme.commonresource.event.StringPayloadEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DeviceInfo
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.home.UserHomeActivity
import com.im.api.IIMUI
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.http.api.IHttpService
import tv.athena.util.getVersion
import tv.athena.util.pref.PrefHelper

object GoogleDeeplinkWorker {

    private const val tag: String = "gdeeplink"

    private const val toolAction: String = "toolaction"

    private const val hiidoEvent: String = "0002"

    /**
     * 谷歌深度链接推广任务参数
     */
    private var params: String? = null
    /**
     * 跳转女神tab时携带的锚点标识
     */
    private var anchorTag: String? = null
    /**
     * 请求服务器前时间戳
     */
    private var requestStartTime: Long = 0L
    /**
     * 是否完成了深度链接请求（成功或失败）
     */
    private var finished = false
    /**
     * 服务端返回的campaign_id
     */
    private var campaignId: String? = null
    /**
     * 数据返回前首页已就绪时，延后执行深度链接的监听
     */
    private var deepLinkListener: GoogleDeepLinkListener? = null
    /**
     * 安装来源是否带有toolaction
     */
    private var referrerHandled = false

    /**
     * Assigned only in initReferrerClient, which must run before ReferrerListener fires; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var referrerClient: InstallReferrerClient

    /**
     * An empty string means no deeplink is pending; dispatchDeeplink returns false straight away
     * in that case.
     */
    private var command: String = ""
    /**
     * Holds -1 until a request has been timed; markPerformed reports this value as key1.
     */
    private var consumeTime: Long = -1L

    fun setReferrerHandled(handled: Boolean) {
        referrerHandled = handled
    }

    fun isReferrerHandled(): Boolean {
        return referrerHandled
    }

    /**
     * Reads the install referrer only when the setup code is 0, and saves it only if the URL
     * contains toolaction.
     */
    class ReferrerListener : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            if (responseCode == 0) { // OK
                try {
                    val response = referrerClient.getInstallReferrer()
                    val referrerUrl = response.getInstallReferrer()
                    FrameworkLog.logWarning(
                        tag,
                        "referrerUrl:" + referrerUrl +
                                " referrerClickTime:" + response.getReferrerClickTimestampSeconds() +
                                " appInstallTime:" + response.getInstallBeginTimestampSeconds() +
                                " instantExperienceLaunched:" + response.getGooglePlayInstantParam()
                    )
                    if (referrerUrl.contains(toolAction)) {
                        GoogleReferrerHelper.saveReferrer(referrerUrl)
                        GoogleDeeplinkWorker.setReferrerHandled(true)
                    }
                } catch (e: Throwable) {
                    FrameworkLog.logWithThrowable(tag, "read install referrer failed", e)
                }
            }
            // Runs on every setup result, including failures and caught exceptions, so the
            // referrer connection is always closed after this callback.
            referrerClient.endConnection()
        }

        override fun onInstallReferrerServiceDisconnected() {

        }
    }

    fun initReferrerClient() {
        referrerClient = InstallReferrerClient.newBuilder(BasicConfig.getAppContext()).build()
        referrerClient.startConnection(ReferrerListener())
    }

    /**
     * 请求谷歌深度链接数据
     */
    @SuppressLint("CheckResult")
    fun start() {
        // In third-party web pay mode no deeplink request is made at all.
        if (BasicConfig.isUseThirdWebPay()) {
            FrameworkLog.logError(tag, "startGoogleDeeplink isUseThirdWebPay return")
            return
        }
        // Both ResultConsumer and ErrorConsumer set finished, so once a reply or an error has been
        // handled, later calls do not request again.
        if (finished) {
            FrameworkLog.logError(tag, "no further work")
            return
        }
        // subscribeOn moves the body building (a blocking advertising-id lookup) and the request
        // to io. observeOn then puts parsing and both consumers on the main thread, where
        // performWhenReady also reads and writes these fields.
        Observable
            .create(InstallParamsSource)
            .flatMap(DeeplinkRequester)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap(ResponseParser)
            .subscribe(ResultConsumer, ErrorConsumer)
    }

    fun interface GoogleDeepLinkListener {
        /**
         * 准备好后执行操作
         */
        fun performGoogleDeepLink()
    }

    private fun handleDeeplinkData(deeplinkData: DeeplinkData) {
        // The list needs at least two entries with "domake" first. For example,
        // ["domake","person","12345"] gives command "person" and params "12345". ResultConsumer
        // has already rejected a null or empty list.
        if (deeplinkData.list!!.size > 1 && TextUtils.equals("domake", deeplinkData.list!![0])) {
            command = deeplinkData.list!![1]
            params = deeplinkData.list!!.getOrNull(2)
            anchorTag = deeplinkData.list!!.getOrNull(2)
            campaignId = deeplinkData.campaignId

            // requestStartTime is 0 when no request time was recorded, for example after
            // clearDeeplink.
            if (0 < requestStartTime) {
                consumeTime = SystemClock.uptimeMillis() - requestStartTime
                FrameworkLog.logError(tag, "request consume time : $consumeTime")
            }
            // A listener exists only if the home screen asked before the data arrived; it is run
            // now, and only clearDeeplink drops it.
            deepLinkListener?.let {
                FrameworkLog.logError(tag, "perform delay")
                it.performGoogleDeepLink()
            }
        } else {
            FrameworkLog.logError(tag, "data invalid")
            clearDeeplink()
        }
    }

    /**
     * A true dispatch means the command is consumed, so the state is cleared. A false result while
     * the request is still pending stores the listener for handleDeeplinkData. A false result
     * after finished does nothing.
     */
    fun performWhenReady(activity: UserHomeActivity, listener: GoogleDeepLinkListener) {
        if (dispatchDeeplink(activity)) {
            clearDeeplink()
        } else if (!finished) {
            FrameworkLog.logError(tag, "deploy later perform")
            deepLinkListener = listener
        }
    }

    /**
     * Returns false when nothing is pending or a home relaunch was started. Returns true when the
     * command was run, was already run, is unknown, or lacks its params; callers clear the state
     * on true.
     */
    fun dispatchDeeplink(activity: UserHomeActivity): Boolean {
        if (command.isEmpty()) {
            return false
        }
        // The campaign id wins over params. Command "person" with campaignId "c9" gives
        // "gdl_personc9"; with no campaign id and params "12345" it gives "gdl_person12345".
        val performKey =
            "gdl_${command}${if (campaignId.isNullOrEmpty()) params else campaignId}"
        // A key already set to true means this command ran before, so it reports handled without
        // acting again.
        if (PrefHelper.getInstance()!!.getBoolean(performKey, false)) {
            FrameworkLog.logError(tag, "$command $params already performed")
            return true
        }

        return when (command) {
            "momenttab" -> switchToTab(activity, StringPayloadEvent("moment"), performKey)
            "messagetab" -> switchToTab(activity, StringPayloadEvent("message"), performKey)
            "goddesstab" -> switchToTab(activity, StringPayloadEvent("goddess"), performKey).also {
                // The anchor event is posted whatever switchToTab returned.
                FrameworkLog.logError(tag, "performDeeplink postSticky anchorTag $anchorTag")
                RxBus.getDefault().post(DeepLinkTabEvent(true, anchorTag))
            }

            "minetab" -> switchToTab(activity, StringPayloadEvent("mine"), performKey)
            "coinspage" -> {
                ServiceAxis.getService(WalletApi::class.java)
                    ?.toGetCoinsActivity(activity, 10)
                markPerformed(performKey)
                true
            }

            "livecardtab" -> switchToTab(activity, StringPayloadEvent("livecard"), performKey)
            "macthtab" -> switchToTab(activity, StringPayloadEvent("matching"), performKey)
            "person" -> {
                FrameworkLog.logError(tag, "perform to dispatch to $params person")
                // With no params nothing is opened or recorded, but returning true still lets the
                // caller clear the state.
                if (params == null) {
                    return true
                }
                ServiceAxis.getService(IPersonalPageService::class.java)
                    ?.toPersonalPage(activity, params!!.toLong())
                markPerformed(performKey)
                true
            }

            "personim" -> {
                FrameworkLog.logError(tag, "perform to dispatch to $params personim")
                if (params == null) {
                    return true
                }
                ServiceAxis.getService(IIMUI::class.java)
                    ?.applyChatActivityBuilder(activity, params!!.toLong())
                    ?.startChat()
                markPerformed(performKey)
                true
            }

            else -> true
        }
    }

    /**
     * The argument is the preference key and shadows the params field, which is reached through
     * the object reference. The event is reported first, then the key is stored.
     */
    private fun markPerformed(params: String) {
        // For example, command "person" and params "12345" give "person12345"; null or empty
        // params leave just the command.
        val eventParams = command + if (this.params.isNullOrEmpty()) "" else this@GoogleDeeplinkWorker.params
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
            "32000",
            hiidoEvent,
            mapOf("key1" to consumeTime, "key2" to "1", "key3" to eventParams)
        )
        PrefHelper.getInstance()!!.putBoolean(params, true)
    }

    private fun switchToTab(
        activity: UserHomeActivity,
        event: StringPayloadEvent,
        performKey: String
    ): Boolean {
        // When the live service's top activity is not a UserHomeActivity, home is started with
        // extras naming the command. The method then returns false so the state survives for the
        // new home to dispatch. A null top activity launches nothing, but still returns false.
        if (getLiveActivity() !is UserHomeActivity) {
            val intent = Intent()
            intent.putExtra("deep_link_tag", "google")
            intent.putExtra("google_deep_link_cmd", command)
            getLiveActivity()?.let {
                UserHomeActivity.startHome(activity, intent)
            }
            return false
        }
        // Only a tab switch made in place is recorded as performed.
        activity.onSwitchMainTab(event)
        markPerformed(performKey)
        return true
    }

    /**
     * finished is left as is, so clearing never lets start request again.
     */
    fun clearDeeplink() {
        FrameworkLog.logError(tag, "clear deeplink")
        deepLinkListener = null
        params = null
        campaignId = null

        command = ""
        requestStartTime = 0L
        consumeTime = -1L
    }

    /**
     * Builds the request JSON and emits it once. An exception here, such as a failed
     * advertising-id lookup, reaches ErrorConsumer through the create operator.
     */
    internal object InstallParamsSource : ObservableOnSubscribe<JSONObject> {
        override fun subscribe(emitter: ObservableEmitter<JSONObject>) {
            val params = JSONObject()
            params.put("secret", "YOUR_DEEPLINK_SECRET")
            params.put("app_event_type", "first_open")
            params.put(
                "rdid",
                AdvertisingIdClient.getAdvertisingIdInfo(BasicConfig.getAppContext()).id
            )
            params.put("id_type", "advertisingid")
            params.put("lat", "0")
            val version = getVersion(BasicConfig.getAppContext())
            params.put("app_version", version)
            params.put("sdk_version", version)
            params.put("os_version", DeviceInfo.getOsVersion())
            // A missing hiido service yields an empty hdid instead of omitting the field.
            val hdid = ServiceAxis.getService(IHiido::class.java)?.hdid ?: ""
            params.put("hdid", hdid)
            emitter.onNext(params)
        }
    }

    internal object DeeplinkRequester : Function<JSONObject, Observable<String>> {
        override fun apply(t: JSONObject): Observable<String> {
            // 日志中不输出secret
            val logParams = JSONObject(t.toString())
            logParams.remove("secret")
            FrameworkLog.logError(tag, "request params : $logParams")
            // This timestamp is later subtracted in handleDeeplinkData to get consumeTime.
            requestStartTime = SystemClock.uptimeMillis()
            // A missing http service makes !! throw inside flatMap, which ends the chain in
            // ErrorConsumer.
            val api = ServiceAxis.getService(IHttpService::class.java)!!.create(API::class.java)
            return api.getDeeplink("application/json", t.toString())
        }
    }

    /**
     * An empty body and any non-1 code become errors that go to ErrorConsumer. Otherwise the raw
     * body is uploaded, and resultData is emitted after parsing.
     */
    private fun parseResponse(body: String): Observable<DeeplinkData> {
        FrameworkLog.logError(tag, "plaintext response : $body")
        if (body.isEmpty()) {
            return Observable.error(IllegalStateException("empty response"))
        }
        DeepLinkUtils.uploadUserDeepLink(body)
        // Malformed JSON makes Gson throw here, which also ends in ErrorConsumer.
        val response = Gson().fromJson(body, ApiResponse::class.java)
        return if (response.isSuccess()) {
            Observable.just(response.resultData)
        } else {
            Observable.error(IllegalStateException("server error ${response.code} : ${response.message}"))
        }
    }

    internal object ResponseParser : Function<String, Observable<DeeplinkData>> {
        override fun apply(t: String): Observable<DeeplinkData> {
            return GoogleDeeplinkWorker.parseResponse(t)
        }
    }

    /**
     * An empty or missing list means the install did not come from an ad click, so the pending
     * state is cleared.
     */
    internal object ResultConsumer : Consumer<DeeplinkData> {
        override fun accept(t: DeeplinkData) {
            finished = true
            if (t == null || t.list.isNullOrEmpty()) {
                FrameworkLog.logError(tag, "click not ad user")
                GoogleDeeplinkWorker.clearDeeplink()
                return
            }
            FrameworkLog.logError(tag, "response : ${t.list}")
            GoogleDeeplinkWorker.handleDeeplinkData(t)
        }
    }

    /**
     * A failure is logged and reported, and it sets finished, so start will not retry.
     */
    internal object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            finished = true
            FrameworkLog.logWithThrowable(tag, "request failed", t)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                "30201",
                hiidoEvent,
                mapOf("key2" to "1")
            )
        }
    }
}
