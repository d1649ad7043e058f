/*
 * Opens the in-app web pay pages and keeps the H5 pay configuration. Both jump methods take a base
 * URL from shared preferences, or a built-in default picked by isTestEnv. They add country,
 * language, one-time ticket, device id, entry point and app signature as query parameters, then
 * open the page through IOperationApi's web view. getH5PayConfig asks the server over
 * ChannelService. A good reply goes through setH5PayConfigBean, which caches the bean in memory
 * and in preferences and notifies registered listeners. getH5PayConfigBean returns the memory copy
 * and reloads it from preferences while it is null.
 */
package com.selnovel.live.gift.impl

import android.app.Activity
import android.text.TextUtils
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.IH5PayConfigListener
import com.selnovel.live.gift.util.H5PayUrlReporter
import com.selnovel.live.gift.util.getPageTemplateId
import com.selnovel.live.gift.util.getSign
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UrlUtil
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.operation.IOperationApi
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.secure.deviceidentifiertest.VirtualDevice
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.AppInfo
import tv.athena.util.LocaleUtil
import tv.athena.util.StringUtil

@ServiceRegister(serviceInterface = IH5BankPayService::class)
class H5BankPayServiceImpl : IH5BankPayService {
    companion object {
        private const val TAG = "H5BankPayServiceImpl"
    }

    private val gson by lazy { Gson() }
    /**
     * In-memory config. It stays null until setH5PayConfigBean stores a bean or getH5PayConfigBean
     * loads one from preferences.
     */
    private var configBean: H5PayConfigBean? = null
    /**
     * True once a bean has come in through setH5PayConfigBean, false after a load from
     * preferences. Only while it is true does a new bean inherit the cached jumpType.
     */
    private var configFromRemote = false
    /**
     * Created on the first registration, so null simply means no listener has ever registered.
     */
    private var configListeners: ArrayList<IH5PayConfigListener>? = null

    /**
     * With no url given, the stored value is a JSON object mapping keys to URLs, and the URL used
     * is the entry whose key equals BasicConfig.token. A token that matches no key gives null,
     * which ends in the urlFail report and an early return.
     */
    override fun jumpH5BankPay(activity: Activity, from: Int, url: String?) {
        var configPayUrl: String?
        if (TextUtils.isEmpty(url)) {
            configPayUrl = MultiProcessSharedPref.getInstance().getString("h5_bank_pay_url_1", "")
            LogHelper.logWarning(TAG, "jumpH5BankPay configPayUrl = $configPayUrl")
            if (TextUtils.isEmpty(configPayUrl)) {
                configPayUrl = defaultBankPayConfig()
                LogHelper.logWarning(TAG, "jumpH5BankPay default configPayUrl = $configPayUrl")
            }
            val configMap: Map<String, String> = gson.fromJson(configPayUrl, HashMap::class.java) as Map<String, String>
            configPayUrl = configMap[BasicConfig.token]
        } else {
            configPayUrl = url
        }
        LogHelper.logWarning(TAG, "jumpH5BankPay url = $url, configPayUrl = $configPayUrl")
        // Both outcomes are reported under code 20. jumpH5BankPayWithProduct uses 21 for its own
        // reports.
        if (TextUtils.isEmpty(configPayUrl)) {
            H5PayUrlReporter.reportPayUrl(20, "urlFail")
            return
        }
        H5PayUrlReporter.reportPayUrl(20, "urlSuccess")

        val country: String = IpCountryCodeUtil.getSimIpSysCountryCode()
        val lang: String = LocaleUtil.getLanguage()
        val ticket = AuthFacade.getOtp("")
        val deviceId = VirtualDevice().getDeviceID(activity)
        LogHelper.logWarning(TAG, "jumpH5BankPay country = $country,lang = $lang,deviceId = $deviceId")
        val signature = StringUtil.getAppInfo(BasicConfig.requireAppContext()).signature ?: ""
        // Query keys: c country, l language, t ticket, d device id, from entry point, v app
        // signature. The signature is sent empty when the app info has none.
        val map: HashMap<String, String?> = hashMapOf("c" to country, "l" to lang, "t" to ticket, "d" to deviceId, "from" to from.toString(), "v" to signature)

        // The !! holds because the empty check above has already returned on null or empty.
        val payUrl: String = UrlUtil.assembleUrl(configPayUrl!!, map)

        LogHelper.logWarning(TAG, "jumpH5BankPay payUrl = $payUrl")
        ServiceAxis.getService(IOperationApi::class.java)?.let {
            it.startUdbWebView(payUrl, activity, configPayUrl.split("?")[0], true, true)
        }
    }

    /**
     * Unlike jumpH5BankPay, the preference value is used as the URL itself, not as a JSON map. The
     * page also needs the product's template id and sign.
     */
    override fun jumpH5BankPayWithProduct(activity: Activity, productInfo: ProductInfo, from: Int, isUseHalfDialog: Boolean) {
        LogHelper.logWarning(TAG, "jumpH5BankPayWithProduct productInfo = $productInfo, isUseHalfDialog $isUseHalfDialog")
        val configPayUrl: String? = run {
            var configPayUrl = MultiProcessSharedPref.getInstance().getString("h5_pay_product_url", "")
            LogHelper.logWarning(TAG, "jumpH5BankPayWithProduct, configPayUrl = $configPayUrl")
            if (TextUtils.isEmpty(configPayUrl)) {
                configPayUrl = defaultProductPayUrl()
                LogHelper.logWarning(TAG, "jumpH5BankPayWithProduct default configPayUrl = $configPayUrl")
            }
            configPayUrl
        }

        if (TextUtils.isEmpty(configPayUrl)) {
            H5PayUrlReporter.reportPayUrl(21, "urlFail")
            return
        }
        H5PayUrlReporter.reportPayUrl(21, "urlSuccess")
        val templateId: String = productInfo.getPageTemplateId()
        val hashValue: String = productInfo.getSign()
        LogHelper.logWarning(TAG, "jumpH5BankPayWithProduct, templateId = $templateId,hashValue = $hashValue")

        // urlSuccess has already been reported by this point, so a product with no template id or
        // sign returns without opening any page and without a failure report.
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(hashValue)) {
            return
        }
        val country: String = IpCountryCodeUtil.getSimIpSysCountryCode()
        val lang: String = LocaleUtil.getLanguage()
        val ticket = AuthFacade.getOtp("")
        val deviceId = VirtualDevice().getDeviceID(activity)

        LogHelper.logWarning(TAG, "jumpH5BankPayWithProduct country = $country,lang = $lang,deviceId = $deviceId")
        val signature = StringUtil.getAppInfo(BasicConfig.requireAppContext()).signature ?: ""
        val map: HashMap<String, String?> = hashMapOf("id" to templateId, "c" to country, "l" to lang, "t" to ticket, "d" to deviceId, "from" to from.toString(), "v" to signature)
        // Online builds send the product cid as lid and the package name as pkg. Other builds send
        // the product sign as s instead, so the sign only goes into the URL when not online.
        if (BasicConfig.isOnline) {
            map["lid"] = productInfo.cid.toString()
            map["pkg"] = BasicConfig.requireAppContext().packageName
        } else {
            map["s"] = hashValue
        }

        // The half-dialog choice is both marked in the URL as ac=1 and passed on to
        // startUdbWebView.
        if (isUseHalfDialog) {
            map["ac"] = 1.toString()
        }
        val payUrl: String = UrlUtil.assembleUrl(configPayUrl!!, map)
        LogHelper.logWarning(TAG, "jumpH5BankPayWithProduct payUrl = $payUrl")
        ServiceAxis.getService(IOperationApi::class.java)?.let {
            it.startUdbWebView(payUrl, activity, configPayUrl.split("?")[0], true, isUseHalfDialog)
        }
    }

    override fun getH5PayConfig(): Observable<H5PayConfigBean> {
        // The country is read when getH5PayConfig is called, not when the Observable is
        // subscribed.
        val country = IpCountryCodeUtil.getSimCountryCodeWithFallback()
        return Observable.create<H5PayConfigBean> { emitter: ObservableEmitter<H5PayConfigBean> ->
            if (BasicConfig.isRunning) {
                val map: Map<String, String> = hashMapOf("country" to country.toString())
                val messageCallback: IMessageCallback3<H5PayConfigBean?> =
                object : IMessageCallback3<H5PayConfigBean?> {
                    override fun onMessageSuccess(response: H5PayConfigBean?, code: Int, msg: String) {
                        // Only code 0 with a non-null bean counts as success. Anything else is
                        // routed into onMessageFail, so subscribers get a default bean rather than
                        // an error.
                        if (code == 0 && response != null) {
                            LogHelper.logWarning(TAG, "onMessageSuccess response: $response")
                            // The bean is cached and listeners are notified before the subscriber
                            // sees it.
                            setH5PayConfigBean(response)
                            emitter.onNext(response)
                        } else {
                            onMessageFail(code, DlThrowable(code, "code error or bean is null", "callme_api", "queryThirdPayLimit"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                        LogHelper.logWarning(TAG, "onMessageFail errorCode: $errorCode, ex: $ex")
                        // Failures also call onNext, with an empty bean. This Observable never
                        // calls onError or onComplete in any path.
                        emitter.onNext(H5PayConfigBean())
                    }
                }
                val body: String
                val headers = HashMap<String, Any>()
                // The map always holds one entry, so this branch is taken: for country "ID" the
                // body is {"country":"ID"}. A JsonIOException falls back to "{}".
                body = if (!map.isEmpty()) {
                    try {
                        Gson().toJson(map)
                    } catch (e: JsonIOException) {
                        LogHelper.logE(
                            "ServiceWorker", " parse map --> " + map
                            .toString() + "  to json string failed !!  msg --> " + e.message
                        )
                        e.printStackTrace()
                        "{}"
                    }
                } else {
                    "{}"
                }
                // Parses the reply's data field as JSON into an H5PayConfigBean, then passes it on
                // to messageCallback.
                val callback: IMessageCallback2<PbMessage> = PayConfigCallback(
                    messageCallback,
                    "callme_api", "queryThirdPayLimit"
                )
                ChannelService.sendMessage(
                    "callme_api",
                    "queryThirdPayLimit", body, callback, "", headers
                )
            } else {
                LogHelper.logWarning(TAG, "BasicConfig.isUseH5BankGpPay() false")
                emitter.onNext(H5PayConfigBean())
            }
        }.subscribeOn(Schedulers.io())

    }

    /**
     * If the current cache came from an earlier server reply, the incoming bean's jumpType is
     * overwritten with the cached one. For example, a cached jumpType of 2 is kept even when the
     * new bean carries 1. A bean loaded from preferences does not pin jumpType. The result is
     * saved as JSON under key_h5_pay_config, which getH5PayConfigBean reloads.
     */
    override fun setH5PayConfigBean(bean: H5PayConfigBean) {
        LogHelper.logWarning(TAG, "setH5PayConfigBean mConfigInitFromRemote = $configFromRemote,bean = $bean,h5PayConfigBean = $configBean")
        if (configFromRemote && null != configBean) {
            bean.jumpType = configBean!!.jumpType
        }
        configBean = bean
        configFromRemote = true
        MultiProcessSharedPref.getInstance().putString("key_h5_pay_config", gson.toJson(bean))
        notifyConfigListeners(bean)
    }

    /**
     * Listeners run in registration order, on whatever thread called setH5PayConfigBean.
     */
    private fun notifyConfigListeners(bean: H5PayConfigBean) {
        configListeners?.forEach {
            it.onConfigChanged(bean)
        }
    }

    /**
     * With nothing stored, getString returns null and Gson yields null. The method then returns
     * null and tries preferences again on the next call.
     */
    override fun getH5PayConfigBean(): H5PayConfigBean? {
        if (configBean == null) {
            val configStr = MultiProcessSharedPref.getInstance().getString("key_h5_pay_config", null)
            configBean = gson.fromJson(configStr, H5PayConfigTypeToken().type)
            configFromRemote = false
        }
        return configBean
    }

    /**
     * A listener already in the list, judged by equals, is not added a second time.
     */
    override fun registerH5PayConfigListener(listener: IH5PayConfigListener) {
        if (configListeners == null) {
            configListeners = ArrayList()
        }
        if (configListeners?.contains(listener) != true) {
            configListeners?.add(listener)
        }
    }

    override fun unRegisterH5PayConfigListener(listener: IH5PayConfigListener) {
        configListeners?.remove(listener)
    }

    /**
     * Returns a non-empty URL in either environment, so the product flow always has a base URL.
     */
    private fun defaultProductPayUrl(): String {
        return if (isTestEnv()) {
            "https://pay-test.alpha.example/newpay?m=3*6&a=1&env=test"
        } else {
            "https://pay.beta.example/newpay?r=mm&m=3*6&a=1"
        }
    }

    /**
     * A JSON object whose keys are matched against BasicConfig.token in jumpH5BankPay.
     */
    private fun defaultBankPayConfig(): String {
        return if (isTestEnv()) {
            "{\n    \"liku_bank_url\": \"https://pay-test.alpha.example/newpay?id=5ee87bde801529123d735693&r=mm&a=1&env=test&m=balance_t\",\n    \"luluchat_bank_url\": \"https://pay-test.alpha.example/newpay?id=5f2d0a2a3dd7c6554481317d&r=mm&a=1&env=test&m=balance_t\"\n  }"
        } else {
            "{\n    \"liku_bank_url\": \"https://pay.beta.example/newpay?id=5eb67536aedcc10af93b678d&r=mm&a=1&m=balance_t\",\n    \"luluchat_bank_url\": \"https://pay.beta.example/newpay?id=5eb67536aedcc10af93b678d&r=mm&a=1&m=balance_t\"\n  }"
        }
    }

    /**
     * Non-debuggable builds always count as production. In debuggable builds a missing
     * ILaboratoryService also counts as production.
     */
    private fun isTestEnv(): Boolean {
        return if (AppInfo.debuggable) {
            ServiceAxis.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(BasicConfig.requireAppContext()) ?: false
        } else {
            false
        }
    }

    /**
     * Bridges the channel's PbMessage callback to IMessageCallback3. get hands out a new empty
     * PbMessage each time. If callback is null, both outcomes are dropped.
     */
    private class PayConfigCallback(private val callback: IMessageCallback3<H5PayConfigBean?>?, private val serviceName: String, private val methodName: String) : IMessageCallback2<PbMessage> {
        override fun get(): PbMessage {
            return newPbConfig()
        }

        private fun newPbConfig(): PbMessage {
            return PbMessage()
        }

        /**
         * The failure message is the failure's own text.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The DlThrowable carries the failure code and message, the service and method names,
            // and the original exception.
            if (callback != null) {

                callback.onMessageFail(
                    errorCode.code, DlThrowable(
                    errorCode.code, errorCode.message,
                    serviceName, methodName, e
                )
                )
            }
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            // A parse error or missing data gives null here. The response code and msg pass
            // through unchanged, and getH5PayConfig treats a null bean as failure.
            val resultData: H5PayConfigBean? = gsonConvert(response.message.data, object : TypeToken<H5PayConfigBean?>() {}.type)
            LogHelper.logWarning(
                "ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = " + resultData +
                " origin =" + response.message.data
            )
            if (callback != null) {
                callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

        /**
         * T is only used for the log line; parsing is driven by the type argument. Only
         * JsonSyntaxException is caught, and it turns into a null result.
         */
        private inline fun <reified T : Any> gsonConvert(resultJson: String?, type: Type): T? {
            var resultData: T? = null
            LogHelper.logInfo("ServiceWorker", "gsonConvert type R is " + T::class.java.simpleName)
            try {
                val gson = Gson()
                resultData = gson.fromJson(resultJson, type)
            } catch (ex: JsonSyntaxException) {
                LogHelper.logE("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                ex.printStackTrace()
            }
            return resultData
        }
    }

    /**
     * Carries the full H5PayConfigBean type to Gson when getH5PayConfigBean reads the cached JSON.
     */
    private class H5PayConfigTypeToken : TypeToken<H5PayConfigBean>()
}
