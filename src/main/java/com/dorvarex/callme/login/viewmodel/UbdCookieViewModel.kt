/*
 * Gets a UDB login cookie over HTTP and copies its four values into the WebView CookieManager,
 * both for the main domain and for the domains of pages about to be opened. resetAndInit clears
 * state, fetches the gateway service, then sends a login request built from the stored domain, an
 * app id, an OTP and a device id. The response is handled on the main thread. A failed or non-zero
 * response schedules another attempt two seconds later, up to four retries. cachedDomains records
 * the domains already written, so each one is set once per session until reset clears it.
 */
package com.dorvarex.callme.login.viewmodel

import android.net.Uri
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.initialization.AppConstants
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.login.api.UdbCookieApi
import com.dorvarex.callme.login.bean.UDBCookie
import com.dorvarex.callme.login.message.GoogleSignOutEvent
import com.yy.secure.deviceidentifiertest.VirtualDevice
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.http.api.IHttpService
import tv.athena.httpadapter.RequestAdapterFactory
import tv.athena.util.AppInfo

/**
 * @Description udb登录cookie管理ViewModel
 */
internal class UbdCookieViewModel : ViewModel() {

    // 网关接口
    private var httpService: IHttpService? = null

    // udb cookie
    private var udbCookie: UDBCookie? = null

    // udb登录重试次数
    private var udbLoginRetryTimes = 0

    // 重试udb Disposable
    private var retryDisposable: Disposable? = null

    // 已设置cookie的domain
    private val cachedDomains = ArrayList<String>()


    /**
     * 是否已经使用udb接口登录了
     */
    fun hasUdbCookie(): Boolean {
        return udbCookie != null
    }

    /**
     * 第一次使用组件时初始化VM和网关接口，并调用udb接口登录
     */
    internal fun resetAndInit() {
        reset()
        // Order matters here: initUdbLoginCookie returns early without sending a request while
        // httpService is null, so the service must be fetched first.
        initHttpService()
        initUdbLoginCookie()
    }

    /**
     * 第二次使用时，重置 UdbCookieViewModel 执行重新用udb登录流程
     * 需要用户重新触发登录流程
     */
    fun reset() {
        // Clearing udbCookie makes the next setCookie call start a new login instead of writing
        // the old values.
        udbCookie = null
        udbLoginRetryTimes = 0
        cachedDomains.clear()
        // Cancels a pending delayed retry so that it cannot fire after the reset and raise the
        // freshly zeroed counter.
        retryDisposable?.dispose()
        retryDisposable = null
    }

    /**
     * 用udb接口登录换取cookie(ubdcookie)，失败后延迟重试
     */
    private fun initUdbLoginCookie() {
        // Each ?: return exits silently and schedules no retry, so a missing service or API object
        // leaves udbCookie null.
        val api =
            httpService?.create(UdbCookieApi::class.java) ?: return
        val single = api.udbLogin(buildUdbLoginUrl()) ?: return
        val ret = single.observeOn(AndroidSchedulers.mainThread()) ?: return
        // Both callbacks run on the main thread, which is also where retries and setCookie read
        // and change the shared fields.
        ret.subscribe(
            Consumer {
                LogHelper.logWarning(
                    "UbdCookieViewModel",
                    "initUdbLoginCookie onSuccess rescode = ${it.rescode}"
                )
                // Only rescode 0 counts as success; any other code goes to the same delayed retry
                // as a network error.
                if (it.rescode == 0) {
                    udbCookie = it.data
                    // Writes the cookie to the main domain at once, e.g. a stored domain foo.com
                    // gives ".foo.com".
                    setCookie(peekDotDomain())
                    RxBus.getDefault().publish(GoogleSignOutEvent())// 登录成功通知cookie获取成功
                } else {
                    //失败后延迟重试
                    delayUdbLoginRetry(2L)
                }
            },
            Consumer {
                LogHelper.logWarning(
                    "UbdCookieViewModel",
                    "initUdbLoginCookie onFail it = $it"
                )
                //失败后延迟重试
                delayUdbLoginRetry(2L)
            })
    }

    /**
     * udb cookie 登录失败后延迟重试
     */
    private fun delayUdbLoginRetry(delay: Long) {
        LogHelper.logWarning(
            "UbdCookieViewModel",
            "delayUdbLoginRetry udbLoginRetryTimes $udbLoginRetryTimes"
        )
        // Trace: the counter is checked before it is raised, so retries run at counts 0 to 3. The
        // fifth failed attempt, at counter 4, stops here, and only reset sets the counter back to
        // 0.
        if (udbLoginRetryTimes > 3) return
        // Only the latest retry is kept in retryDisposable; each retry runs on the main thread
        // after delay seconds.
        retryDisposable = (AndroidSchedulers.mainThread()).scheduleDirect({
            udbLoginRetryTimes++
            LogHelper.logWarning("UbdCookieViewModel", "delayUdbLoginRetry scheduleDirect => $udbLoginRetryTimes")
            initUdbLoginCookie()
        }, delay, TimeUnit.SECONDS)
    }


    /**
     * 打开新界面链接前设置之前udb cookie到对应的host上
     */
    internal fun saveUdbCookieToDomain(url: String): Boolean {
        LogHelper.logWarning("UbdCookieViewModel", "saveUdbCookieToDomain url = $url")
        val parsed = Uri.parse(url)
        if (!TextUtils.isEmpty(parsed.host)) {
            val splits = parsed.host!!.split(".")
            val dotDomain =
                if (splits.size >= 2) "." + splits.get(splits.size - 2) + "." + splits.get(splits.size - 1)
                else ".$url"
            return setCookie(dotDomain)
        }
        // With no host, for example a relative path, nothing is written and false is returned.
        return false
    }

    /**
     * 保存之前udb登录的cookie到用户模块主站的域名上，每个会话存储一次
     */
    private fun setCookie(domain: String): Boolean {
        LogHelper.logWarning("UbdCookieViewModel", "setCookie domain = $domain")
        if (TextUtils.isEmpty(domain)) {
            return false
        }
        // A domain already in the cache returns true without touching CookieManager; this cache is
        // what limits writes to one per domain per session.
        if (cachedDomains.contains(domain)) {
            LogHelper.logWarning("UbdCookieViewModel", "already setCookie ")
            return true
        }
        //set cookie
        val manager = try {
            CookieManager.getInstance()
        } catch (e: AndroidRuntimeException) {
            e.printStackTrace()
            null
        } ?: return false

        var setCookieSuc = true
        // The run block ends with cachedDomains.add, which returns a non-null Boolean, so the
        // elvis branch runs only when udbCookie is null.
        udbCookie?.run {
            manager.setCookie(domain, "osudb_uid=" + udbCookie!!.osudb_uid)
            manager.setCookie(domain, "osudb_appid=" + udbCookie!!.osudb_appid)
            manager.setCookie(domain, "osudb_oar=" + udbCookie!!.osudb_oar)
            manager.setCookie(domain, "osudb_c=" + udbCookie!!.osudb_c)
            cachedDomains.add(domain)
        } ?: let {
            LogHelper.logWarning(
                "UbdCookieViewModel",
                "setCookie cache udbCookie is null, need udbLogin now"
            )
            // A missing cookie starts a new login and reports false; the domain is not cached, so
            // a later call can write it once the login succeeds.
            initUdbLoginCookie()
            setCookieSuc = false
        }
        return setCookieSuc
    }

    /**
     * udb 登录接口 拼接 URL
     */
    private fun buildUdbLoginUrl(): String {
        val sb = getUdbUrl()
        val isHttp = isHttpTestEnv()
        // The map values are nullable; assembleUrl drops any null value instead of writing it into
        // the query.
        val deviceId = VirtualDevice().getDeviceID(BasicConfig.requireAppContext())
        // appid: 测试/正式
        val params = hashMapOf<String, String?>(
            "appid" to (if (isHttp) AppConstants.KEY_TWO else AppConstants.KEY_ONE).toString(),
            "otp" to AuthFacade.getOtp(""),
            "deviceid" to deviceId,
            "callback" to "json"
        )
        return assembleUrl(sb, params)
    }

    /**
     * 把非空参数拼接到URL的查询串上
     */
    private fun assembleUrl(url: String, data: HashMap<String, String?>): String {
        val sb = StringBuilder()
        sb.append(url)
        var first = true
        // Keys come in HashMap iteration order, so the parameter order in the URL is not fixed.
        // The first non-null value gets "?" and later ones "&", e.g. {a=1, b=null, c=3} gives
        // url?a=1&c=3.
        for (k in data.keys) {
            val value = data.get(k) ?: continue
            if (first) {
                sb.append("?")
                first = false
            } else {
                sb.append("&")
            }
            sb.append(k)
            sb.append("=")
            sb.append(value)
        }
        // Logs only the base URL, not the assembled query.
        LogHelper.logWarning("UbdCookieViewModel", "assembleUrl url = $url")
        return sb.toString()
    }

    /**
     * UDB上的  domain; the system property callme.udb.url points the login elsewhere.
     */
    private fun getUdbUrl(): String {
        val udbDomain = getUdbDomain()
        LogHelper.logWarning("UbdCookieViewModel", "getUdbUrl domainUrl = $udbDomain")
        return System.getProperty("callme.udb.url") ?: String.format("https://os-lgn.%s/lgn/open/otp.do", udbDomain)
    }

    private fun getUdbDomain(): String {
        var udbDomain =
            MultiProcessSharedPref.getInstance().getString(UDB_DOMAIN_KEY, "auth-domain.example")
        // The default argument covers a missing key; this check also covers a stored empty string.
        return if (TextUtils.isEmpty(udbDomain)) "auth-domain.example" else udbDomain!!
    }

    /**
     * 弹出用户模块 主站的域名上
     */
    private fun peekDotDomain(): String {
        return ".${getUdbDomain()}"
    }

    /*
    获取用户信息的host接口是测试还是正式
    @return 测试返回true 正式false
     */
    private fun isHttpTestEnv(): Boolean {
        // Non-debuggable builds always use the production app id; debuggable builds ask the
        // laboratory service when one is registered.
        val debug = AppInfo.isDebuggable
        if (!debug) {
            return false
        }
        val service =
            ServiceAxis.getService(ILaboratoryService::class.java)
        if (service != null) {
            return service.isHttpTestEnvOpen(BasicConfig.requireAppContext())
        }
        return false
    }

    /**
     * 初始化网关接口
     */
    private fun initHttpService() {
        // The null check stops the adapter factory from being added again when resetAndInit runs a
        // second time.
        if (httpService == null) {
            httpService = ServiceAxis.getService(IHttpService::class.java)
            httpService?.config()?.addRequestAdapterFactory(RequestAdapterFactory.create())
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels a pending retry when the ViewModel is destroyed.
        retryDisposable?.run { dispose() }
    }

    companion object {
        private const val UDB_DOMAIN_KEY = "udb_domain_key"
    }
}
